/*
 * A frame layout whose height follows its measured width by the ratio passed to setWeight.
 */
package com.bradator.youlibao.framework.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Keeps its height to its width in the proportion set by setWeight; a weight of 0 leaves it
 * unconstrained.
 */
public class ProportionLayout extends FrameLayout {
    private int weightWidth;
    private int weightHeight;

    public ProportionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWeight(int width, int height) {
        weightWidth = width;
        weightHeight = height;
        // requestLayout makes the new ratio take effect on the next measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (weightWidth > 0 && weightHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is forced to width × weightHeight / weightWidth with integer division:
            // setWeight(16, 9) and a width of 1080 give 607. If either weight is 0 or less, the
            // parent's height spec is kept.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * weightHeight / weightWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
