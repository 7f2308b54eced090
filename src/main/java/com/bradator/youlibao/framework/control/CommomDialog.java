/*
 * Confirmation dialog with a title, a message and cancel/OK buttons; it reports the chosen button
 * to an optional callback and then closes. Title and message are captured by the constructor and
 * written into the views in onCreate, which runs when the dialog is first shown. This class has no
 * setter to change them later.
 */
package com.bradator.youlibao.framework.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradator.youlibao.R;

public class CommomDialog extends Dialog implements
		View.OnClickListener {
	String info;
	String title;
	Context context;
	TextView tv_cancel, tv_ok;
	TextView tv_name, tv_info;
	OnClickLisenter onClickLisenter;
	/**
	 * Optional; when null, a button click only dismisses the dialog.
	 */
	private OnClickChoose onClickChoose;

	public void setOnClickChoose(OnClickChoose onClickChoose) {
		this.onClickChoose = onClickChoose;
	}

	public CommomDialog(Context context, String title, String info) {
		super(context, R.style.wifi_dialog);
		this.context = context;
		this.title = title;
		this.info = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common);

		tv_name = findViewById(R.id.tv_name);
		tv_info = findViewById(R.id.tv_info);
		tv_cancel = findViewById(R.id.tv_cancel);
		tv_ok = findViewById(R.id.tv_ok);

		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);

		tv_name.setText(title);
		tv_info.setText(info);
	}

	public void setOnClickLisenter(OnClickLisenter onClickLisenter) {
		this.onClickLisenter = onClickLisenter;
	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss whether or not a callback is set; cancel reports false and OK
		// reports true.
		switch (v.getId()) {
		case R.id.tv_cancel:
			if (this.onClickChoose != null) {
				onClickChoose.onClick(false);
			}
			dismiss();
			break;
		case R.id.tv_ok:
			if (this.onClickChoose != null) {
				onClickChoose.onClick(true);
			}
			dismiss();
			break;
		}
	}

	public interface OnClickLisenter {
		public void onClick(boolean result, String text);
	}

	public interface OnClickChoose {
		public void onClick(boolean ok);
	}
}
