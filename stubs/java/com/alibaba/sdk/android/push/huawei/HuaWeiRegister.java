// Stand-in for the push SDK (not served): a phone maker's push channel, which does nothing here.
package com.alibaba.sdk.android.push.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
