/*
 * Logs under the caller's simple class name as the tag; String.valueOf turns a null message into
 * "null".
 */
package com.bradator.youlibao.framework.utility;

import android.util.Log;

public class LogUtils {

    public static void info(Class<?> source, String message) {
        Log.i(source.getSimpleName(), String.valueOf(message));
    }

    public static void error(Class<?> source, String message) {
        Log.e(source.getSimpleName(), String.valueOf(message));
    }
}
