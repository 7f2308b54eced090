/*
 * Shows short toasts through the application context, so no activity is needed; the int form looks
 * up the string resource first.
 */
package com.bradator.youlibao.framework.utility;

import android.widget.Toast;

import com.bradator.youlibao.YoulibaoApplication;

public class ToastUtils {

    public static void showMessage(String message) {
        Toast.makeText(YoulibaoApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(int resId) {
        showMessage(YoulibaoApplication.getContext().getString(resId));
    }
}
