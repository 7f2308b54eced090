/*
 * Shows the smart-service menu. onCreate looks up the top bar and eleven tappable views, sets the
 * bar's title and registers this activity as the one click listener for all of them. onClick
 * matches the tapped view by reference against those fields. The back button finishes the screen
 * and every other view starts another activity. The unit-door and floor monitor entries open the
 * same MonitorIpCameraActivity and differ only in the camera type extra, "1" or "2". Every other
 * entry opens its own screen with no extras.
 */
package com.bradator.youlibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.youlibao.R;
import com.bradator.youlibao.framework.Constants;
import com.bradator.youlibao.framework.control.BaseActivity;
import com.bradator.youlibao.framework.control.TopBarView;

public class SmartServiceActivity extends BaseActivity implements View.OnClickListener {

	private TopBarView topBarView;
	private TextView textMiddle;
	private Button btnBack;
	private LinearLayout ll_up_photo;//我要上传照片

	private LinearLayout barKey; // 钥匙
	private LinearLayout barCarLock; // 我的车锁
	private LinearLayout barCarLog; // 车辆记录
	private LinearLayout barMonitorGarden; // 园区监控
	private LinearLayout barMonitorUnit; // 单元门口
	private LinearLayout barMonitorFloor; // 楼层监控
	private LinearLayout barLobbyObserver; // 大堂可视
	private LinearLayout barDevice; // IoT设备
	private LinearLayout barElevator; // 电梯预约

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topBarView = this.findViewById(R.id.smart_top_bar);
		// The title and back button live inside the top bar's middle and left sections, so they
		// are found through those sections rather than on the activity.
		textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
		btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
		barKey = this.findViewById(R.id.smart_service_bar_key);
		barCarLock = this.findViewById(R.id.smart_service_bar_car_lock);
		barCarLog = this.findViewById(R.id.smart_service_bar_car_log);
		barMonitorGarden = this.findViewById(R.id.smart_service_bar_monitor_garden);
		barMonitorUnit = this.findViewById(R.id.smart_service_bar_monitor_unit);
		barMonitorFloor = this.findViewById(R.id.smart_service_bar_monitor_floor);
		barLobbyObserver = this.findViewById(R.id.smart_service_bar_lobby_observer);
		barDevice = this.findViewById(R.id.smart_service_bar_device);
		barElevator = this.findViewById(R.id.smart_service_bar_elevator);
		ll_up_photo = this.findViewById(R.id.ll_up_photo);
		textMiddle.setText(R.string.smart_service_top_bar_title);
		// One listener serves every view. A view added later must be registered here and given a
		// branch in onClick, or taps on it do nothing.
		btnBack.setOnClickListener(this);
		barKey.setOnClickListener(this);
		barCarLock.setOnClickListener(this);
		barCarLog.setOnClickListener(this);
		barMonitorGarden.setOnClickListener(this);
		barMonitorUnit.setOnClickListener(this);
		barMonitorFloor.setOnClickListener(this);
		barLobbyObserver.setOnClickListener(this);
		barDevice.setOnClickListener(this);
		barElevator.setOnClickListener(this);
		ll_up_photo.setOnClickListener(this);
	}

	@Override
	public int getContentLayoutId() {
		// This is the layout resource the screen reports to its base class. Every ID looked up in
		// onCreate must exist in it.
		return R.layout.activity_smart_service;
	}

	@Override
	public void onClick(View view) {
		// Matching is by object identity against the fields set in onCreate, so a view not stored
		// there falls through every branch and is ignored.
		if( view == btnBack ) {
			this.finish();
		}else if( view == barKey ) {
			startActivity(new Intent(SmartServiceActivity.this,KeyListActivity.class));
		}else if( view == barCarLock ) {
			startActivity(new Intent(SmartServiceActivity.this,CarLockActivity.class));
		}else if( view == barCarLog ){
			startActivity(new Intent(SmartServiceActivity.this,CarLogActivity.class));
		}else if( view == barMonitorGarden ) {
			startActivity(new Intent(SmartServiceActivity.this, MonitorCommunityActivity.class));
		}else if( view == barMonitorUnit ) {
			Intent it1 = new Intent(SmartServiceActivity.this, MonitorIpCameraActivity.class);
			// The unit-door entry passes camera type "1" and the floor entry below passes "2".
			// That extra is the only difference between the two launches.
			it1.putExtra(Constants.EXTRA_IP_CAMERA_TYPE,"1");
			startActivity(it1);
		}else if( view == barMonitorFloor ) {
			Intent it2 = new Intent(SmartServiceActivity.this, MonitorIpCameraActivity.class);
			it2.putExtra(Constants.EXTRA_IP_CAMERA_TYPE,"2");
			startActivity(it2);
		}else if( view == barLobbyObserver ) {
			startActivity(new Intent(SmartServiceActivity.this, LobbyObserverListActivity.class));
		}else if( view == barDevice ) {
			startActivity(new Intent(SmartServiceActivity.this, SmartHomeMainActivity.class));
		}else if( view == barElevator ) {
			startActivity(new Intent(SmartServiceActivity.this,ConstructionActivity.class));
		}else if( view == ll_up_photo ) {
			startActivity(new Intent(SmartServiceActivity.this,UpPhotoActivity.class));
		}
	}


}
