// Stand-in for the push SDK (not served): a phone maker's push channel, which does nothing here.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
