package com.bradator.youlibao.framework.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bradator.youlibao.R;

/**
 * Title bar: a left part holding the back button and a middle part holding the title.
 */
public class TopBarView extends LinearLayout {

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_top_bar, this);
    }

    public ViewGroup getTopBarLeft() {
        return findViewById(R.id.top_bar_left);
    }

    public ViewGroup getTopBarMiddle() {
        return findViewById(R.id.top_bar_middle);
    }
}
