package com.bradator.youlibao.framework.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bradator.youlibao.R;

/**
 * Bar that says there is no network; BaseActivity.enabledNetBar shows it while that is so.
 */
public class NetBarView extends TextView {

    public NetBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.net_bar_text);
    }
}
