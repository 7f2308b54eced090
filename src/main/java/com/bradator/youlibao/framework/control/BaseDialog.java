package com.bradator.youlibao.framework.control;

import android.app.Dialog;
import android.content.Context;

import com.bradator.youlibao.R;

/**
 * Base of the app's own dialogs: a dialog without a title bar.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.wifi_dialog);
    }
}
