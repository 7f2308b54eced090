/*
 * Home screen that opens the smart service and version screens, and asks for consent while push
 * has not been started. The consent dialog is shown in onCreate whenever the application has no
 * push service, so it appears again on each new creation until the user agrees. The back button in
 * the bar goes through onBackPressed, so both exit the whole app.
 */
package com.bradator.youlibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradator.youlibao.R;
import com.bradator.youlibao.YoulibaoApplication;
import com.bradator.youlibao.framework.control.BaseActivity;
import com.bradator.youlibao.framework.control.CommomDialog2;
import com.bradator.youlibao.framework.control.TopBarView;

/**
 * Home screen. Until push is started it asks for consent to the agreement and policy: agreeing
 * starts push, declining closes the app. Back ends the app.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private Button btnSmartService;
	private Button btnVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TopBarView topBarView = findViewById(R.id.main_top_bar);
		TextView textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
		btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
		btnSmartService = findViewById(R.id.main_btn_smart_service);
		btnVersion = findViewById(R.id.main_btn_version);
		textMiddle.setText(R.string.main_top_bar_title);
		btnBack.setOnClickListener(this);
		btnSmartService.setOnClickListener(this);
		btnVersion.setOnClickListener(this);

		// A null push service is the sign that push has not been started.
		if (YoulibaoApplication.getInstance().getPushService() == null) {
			CommomDialog2 dialog = new CommomDialog2(this);
			dialog.setOnClickChoose(new CommomDialog2.OnClickChoose() {
				@Override
				public void onClick(boolean ok) {
					if (ok) {
						// Agreeing starts push, so later creations of this screen skip the dialog.
						YoulibaoApplication.getInstance().initAliYun();
					} else {
						// Declining closes this screen without starting push.
						finish();
					}
				}
			});
			dialog.show();
		}
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void onBackPressed() {
		// Ends the app as a whole, not just this screen.
		YoulibaoApplication.getInstance().exit();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by identity with the fields set in onCreate.
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnSmartService) {
			startActivity(new Intent(this, SmartServiceActivity.class));
		} else if (v == btnVersion) {
			startActivity(new Intent(this, VersionActivity.class));
		}
	}
}
