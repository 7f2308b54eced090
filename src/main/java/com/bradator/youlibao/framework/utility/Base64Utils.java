/*
 * Decodes Base64 text with default flags; malformed input throws IllegalArgumentException.
 */
package com.bradator.youlibao.framework.utility;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decodeStringToBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
