/*
 * A BaseDialog with the loading layout; the text view is looked up once at construction, and
 * setText takes a string resource id.
 */
package com.bradator.youlibao.framework.control;

import android.content.Context;
import android.widget.TextView;

import com.bradator.youlibao.R;

/**
 * Progress dialog with a line of text.
 */
public class LoadingDialog extends BaseDialog {
    private TextView text;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_loading_dialog);
        text = findViewById(R.id.loading_dialog_text);
    }

    public void setText(int resId) {
        text.setText(resId);
    }
}
