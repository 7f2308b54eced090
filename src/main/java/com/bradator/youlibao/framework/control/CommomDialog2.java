/*
 * Consent dialog built on the same dialog_common layout as CommomDialog. It shows a fixed title,
 * two explanation strings from resources, and a message in which two quoted phrases are blue,
 * clickable links. Views are looked up and filled in onCreate, which runs on first show. The
 * cancel and OK buttons report false or true to an optional callback and then dismiss.
 */
package com.bradator.youlibao.framework.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.bradator.youlibao.R;

public class CommomDialog2 extends Dialog implements View.OnClickListener {
	String info;
	String title;
	Context context;
	TextView tv_cancel, tv_ok, tv_explain;
	TextView tv_name, tv_info;
	OnClickLisenter onClickLisenter;
	private OnClickChoose onClickChoose;

	public void setOnClickChoose(OnClickChoose onClickChoose) {
		this.onClickChoose = onClickChoose;
	}

	public CommomDialog2(Context context) {
		super(context, R.style.wifi_dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common);

		tv_name = findViewById(R.id.tv_name);
		tv_info = findViewById(R.id.tv_info);
		tv_explain = findViewById(R.id.tv_explain);
		tv_cancel = findViewById(R.id.tv_cancel);
		tv_ok = findViewById(R.id.tv_ok);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		tv_name.setText("用户协议和隐私政策");
		tv_info.setText(info);

		String string1 = (String) context.getResources().getText(
				R.string.privacy_policy_personal);
		String string2 = (String) context.getResources().getText(
				R.string.privacy_policy_third_party);
		// The two resource strings are joined with a CRLF break so each appears on its own line.
		tv_explain.setText(string1 + "\r\n" + string2);

		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		// The span offsets below index into this exact text, so any edit to it must move them too.
		spannableStringBuilder.append("请你务必审慎阅读，充分理解\"用户协议\"和\"隐私政策\"各条款。如你同意，请点击\"同意\"开始接受我们的服务");
		URLSpan urlSpanPrivacy = new URLSpan("https://www.vendor.example/staticPage/UserServicePrivacy.html");
		URLSpan urlSpanUseServer = new URLSpan(
				"https://www.vendor.example/staticPage/UserServiceAgreement.html");
		// Span ends are exclusive, so 14 to 18 covers indices 14 through 17: the four characters
		// between the quotes at 13 and 18. Likewise, 21 to 25 covers the four characters between
		// the quotes at 20 and 25.
		spannableStringBuilder.setSpan(urlSpanUseServer, 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 用户协议
		spannableStringBuilder.setSpan(urlSpanPrivacy, 21, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 隐私政策

		ForegroundColorSpan colorMap = new ForegroundColorSpan(Color.parseColor("#0000FF"));
		spannableStringBuilder.setSpan(colorMap, 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorMap1 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
		spannableStringBuilder.setSpan(colorMap1, 21, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is what makes the URLSpans respond to taps; without it the links
		// would only be styled text.
		tv_info.setMovementMethod(LinkMovementMethod.getInstance());
		tv_info.setText(spannableStringBuilder);
	}

	public void setOnClickLisenter(OnClickLisenter onClickLisenter) {
		this.onClickLisenter = onClickLisenter;
	}

	@Override
	public void onClick(View v) {
		// Same handling as CommomDialog: the callback, if set, gets false for cancel or true for
		// OK, and both buttons then dismiss the dialog.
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
