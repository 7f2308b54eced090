package com.bradator.youlibao.framework.control;

import android.content.Context;

import com.bradator.youlibao.R;

/**
 * A CommomDialog with one message under the usual title.
 */
public class TwoCommonDialog extends CommomDialog {

    public TwoCommonDialog(Context context, String info) {
        super(context, context.getString(R.string.dialog_title_tip), info);
    }
}
