/*
 * True for null or zero-length text; whitespace counts as content.
 */
package com.bradator.youlibao.framework.utility;

public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
