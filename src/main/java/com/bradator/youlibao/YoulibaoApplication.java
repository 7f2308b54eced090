/*
 * Application subclass that, when the process starts, publishes itself through static accessors,
 * creates one Serial bound to the application context and initializes OkGo with this application.
 * Cloud push is not started here: initAliYun must be called separately. It sets pushService,
 * registers the device and, on success, stores the returned device id through Settings. It then
 * registers the vendor push channels and creates the notification channel. exit releases the
 * Serial's resources but keeps the same object.
 */
package com.bradator.youlibao;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.fbee.zllctl.Serial;
import com.lzy.okgo.OkGo;
import com.bradator.youlibao.framework.Settings;
import com.bradator.youlibao.framework.utility.LogUtils;

public class YoulibaoApplication extends Application {
    private static YoulibaoApplication instance;
    private static Context mContext;
    private CloudPushService pushService;


    /**
     * Returns null until onCreate has run; both statics are set there and never cleared.
     */
    public static YoulibaoApplication getInstance() {
        return instance;
    }
    public static Context getContext() {
        return mContext;
    }
    /**
     * Stays null until initAliYun has run, and also stays null if PushServiceFactory.init throws
     * before the assignment.
     */
    public CloudPushService getPushService() { return pushService; }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        mContext = this;

        initSerial();
        initOkGo();
    }

    private Serial mSerial;
    /**
     * The null check keeps one Serial per Application instance, while the context is handed to it
     * again on every call.
     */
    private void initSerial()
    {
        if(mSerial == null)
        {
            mSerial = new Serial();
        }
        mSerial.setmContext(getApplicationContext());
    }

    /**
     * The field is not cleared, so getSerial keeps returning the released object afterwards.
     */
    public void exit()
    {
        if(mSerial != null)
        {
            mSerial.releaseSource();
        }
    }
    public Serial getSerial()
    {
        return mSerial;
    }

    private void initOkGo()
    {
        OkGo.getInstance().init(this);
    }

    public void initAliYun() {
        initPushService(this);
    }

    /**
     * 初始化云推送通道
     */
    private void initPushService(Context context) {
        // Any exception is printed and swallowed, so a failure in one step skips the remaining
        // registrations and the notification channel.
        try {
            PushServiceFactory.init(context);

            pushService = PushServiceFactory.getCloudPushService();
            // 设置日志输出级别
            pushService.setLogLevel(2);

            // register reports asynchronously; only onSuccess stores a device id, and a failure is
            // just logged.
            pushService.register(context, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.info(YoulibaoApplication.class, "init cloudchannel success" + "==>" + s);
                    // The id is read from the service field rather than taken from the callback
                    // argument s.
                    String deviceId = pushService.getDeviceId();
                    Settings.setDeviceID(deviceId);
                    LogUtils.info(YoulibaoApplication.class, "deviceId===>" + deviceId);
                }
                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    LogUtils.info(YoulibaoApplication.class, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                }
            });
            // 注册方法会自动判断是否支持小米系统推送，如不支持会跳过注册。
            MiPushRegister.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            // 注册方法会自动判断是否支持华为系统推送，如不支持会跳过注册。
            HuaWeiRegister.register(this);
            // 注册方法会自动判断是否支持 vivo 推送，如不支持会跳过注册。
            VivoRegister.register(this);
            // 创建Notification通知渠道
            this.createNotificationChannel();
        } catch(Exception e)  {
            e.printStackTrace();
        }
    }
    /**
     * init notification
     */
    private void createNotificationChannel() {
        // Android 8.0 以上需要设置 Notification Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 设置通知渠道
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // ChannelId 为"1"，ChannelName为"examplecorp"
            NotificationChannel channel = new NotificationChannel("1",
                    "examplecorp", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("examplecorp");
            channel.enableLights(true);     //设置指示灯
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);  //设置振动
            // Android reads the pattern as alternating off and on times in milliseconds, starting
            // with a delay: wait 100, vibrate 200, wait 300, and so on, 2800 ms in all.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400,
                    500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
        }
    }
}
