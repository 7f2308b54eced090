/*
 * Shows the app name and version under a titled top bar, and closes when the back button is
 * tapped.
 */
package com.bradator.youlibao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradator.youlibao.R;
import com.bradator.youlibao.framework.control.BaseActivity;
import com.bradator.youlibao.framework.control.TopBarView;
import com.bradator.youlibao.framework.utility.AppVersion;

public class VersionActivity extends BaseActivity implements View.OnClickListener {

	private TopBarView topBarView;
	private TextView textMiddle;
	private Button btnBack;
	private TextView textVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topBarView = this.findViewById(R.id.version_top_bar);
		// The title and back button are found inside the top bar's sections, not directly on the
		// activity.
		textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
		btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
		textVersion = this.findViewById(R.id.version_text_version);
		textMiddle.setText(R.string.version_top_bar_title);
		btnBack.setOnClickListener(this);
		
	    // The name and version are joined with no separator, so a name "App" and version "1.2"
	    // show as "App1.2".
	    String currentVersion = getString(R.string.app_name) + AppVersion.getAppVersionName(this);
		textVersion.setText(currentVersion);
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_version;
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered, so any other view is ignored.
		if(v == btnBack) {
			this.finish();
		}
	}
	

}
