// Stand-in for the push SDK (not served): a push service that registers this device with an id
// made locally and answers on the main thread; there is no push server behind it.
package com.alibaba.sdk.android.push.noonesdk;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(final Context context) {
        if (service != null) {
            return;
        }
        service = new CloudPushService() {
            private String deviceId;

            // setLogLevel ignores its level here, while the real service sets how much the SDK
            // logs.
            @Override
            public void setLogLevel(int level) {
            }

            @Override
            public void register(Context registering, final CommonCallback callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (deviceId == null) {
                            deviceId = UUID.randomUUID().toString().replace("-", "");
                        }
                        // Always reports success here; the real service can call onFailed.
                        callback.onSuccess("success");
                    }
                });
            }

            @Override
            public String getDeviceId() {
                return deviceId;
            }

            @Override
            public void clearNotifications() {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            }
        };
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
