/*
 * Builds a request signature at construction. One clock reading gives both the formatted in_date
 * and the millisecond timestamp, so the two describe the same instant. The sign is the lowercase
 * MD5 hex of in_date, interface_id, timestamp and the key resource, joined with no separators.
 * Make a new instance for each request, since the values are fixed once built.
 */
package com.bradator.youlibao.framework.model;

import android.content.Context;

import com.bradator.youlibao.R;
import com.bradator.youlibao.YoulibaoApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Signs one request: the sign is the MD5 hex of in_date, interface_id and timestamp with the key
 * from the settings.
 */
public class SignModel {
    private final String in_date;
    private final String interface_id;
    private final String timestamp;
    private final String sign;

    public SignModel() {
        Context context = YoulibaoApplication.getContext();
        long now = System.currentTimeMillis();
        // Formatted in the device's default time zone; the locale only fixes the digit style.
        in_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now));
        interface_id = context.getString(R.string.interface_id);
        timestamp = String.valueOf(now);
        sign = md5(in_date + interface_id + timestamp + context.getString(R.string.sign_key));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x gives each byte two lowercase digits, negative bytes included (-1 becomes
                // "ff"), so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public String getSignKey() {
        return "sign";
    }

    public String getSign() {
        return sign;
    }

    public String getIn_date() {
        return in_date;
    }

    public String getInterface_id() {
        return interface_id;
    }

    public String getTimestampKey() {
        return "timestamp";
    }

    public String getTimestamp() {
        return timestamp;
    }
}
