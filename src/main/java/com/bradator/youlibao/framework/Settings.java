/*
 * Keeps the login session, the vibrate switch and the device id in the private preferences file
 * "settings", reached through the application context. login stores the flag and the phone
 * together, and logout removes both, so after a logout isLogin is false and getUserPhone is null.
 * Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background. The server address comes from a string resource, not from the preferences.
 */
package com.bradator.youlibao.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradator.youlibao.R;
import com.bradator.youlibao.YoulibaoApplication;

/**
 * The app's stored settings and session, in SharedPreferences.
 */
public class Settings {
    private static final String KEY_LOGIN = "is_login";
    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_VIBRATE = "is_vibrate";
    private static final String KEY_DEVICE_ID = "device_id";

    private static SharedPreferences preferences() {
        return YoulibaoApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return preferences().getBoolean(KEY_LOGIN, false);
    }

    /** Stores the session of a signed-in user. */
    public static void login(String userPhone) {
        preferences().edit().putBoolean(KEY_LOGIN, true).putString(KEY_USER_PHONE, userPhone).apply();
    }

    public static void logout() {
        preferences().edit().remove(KEY_LOGIN).remove(KEY_USER_PHONE).apply();
    }

    public static String getUserPhone() {
        return preferences().getString(KEY_USER_PHONE, null);
    }

    public static boolean isVibrate() {
        // Vibration counts as on until false is stored under this key.
        return preferences().getBoolean(KEY_VIBRATE, true);
    }

    public static void setDeviceID(String deviceId) {
        preferences().edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static String getServerUrl() {
        return YoulibaoApplication.getContext().getString(R.string.server_url);
    }
}
