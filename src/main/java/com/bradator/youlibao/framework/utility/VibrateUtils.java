/*
 * Starts or stops the device vibrator.
 */
package com.bradator.youlibao.framework.utility;

import android.content.Context;
import android.os.Vibrator;

import com.bradator.youlibao.YoulibaoApplication;

public class VibrateUtils {

    /** On: vibrate in a repeating pattern until switched off. */
    public static void vibrate(boolean on) {
        Vibrator vibrator = (Vibrator) YoulibaoApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (on) {
            // The pattern waits 500 ms, then vibrates for 1000 ms; repeat index 0 loops from the
            // start until cancel is called.
            vibrator.vibrate(new long[]{500, 1000}, 0);
        } else {
            vibrator.cancel();
        }
    }
}
