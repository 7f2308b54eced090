// Stand-in for the push SDK (not served): the calls the app makes on the push service.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void setLogLevel(int level);

    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void clearNotifications();
}
