package com.bradator.youlibao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradator.youlibao.R;
import com.bradator.youlibao.framework.control.BaseActivity;
import com.bradator.youlibao.framework.control.TopBarView;

/**
 * A screen whose features are not in this app: its title (the manifest label) and a back button.
 */
public class BlankActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TopBarView topBarView = findViewById(R.id.blank_top_bar);
		((TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title)).setText(getTitle());
		topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back).setOnClickListener(this);
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_blank;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
