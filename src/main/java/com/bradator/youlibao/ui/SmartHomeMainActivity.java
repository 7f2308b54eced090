/*
 * Shows the gateway's devices and scenes in two vertical lists, and closes when the top bar's back
 * button is pressed. onCreate reads the application's Serial once. It gives getDevices() to one
 * adapter as returned, and copies the scene map into a new list of SenceQuery for the other, so
 * later changes to that map do not reach the scene rows. Both adapters extend Rows, which binds
 * items by position, while each anonymous subclass picks its own holder.
 */
package com.bradator.youlibao.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fbee.zllctl.DeviceInfo;
import com.fbee.zllctl.Serial;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.bradator.youlibao.R;
import com.bradator.youlibao.YoulibaoApplication;
import com.bradator.youlibao.framework.control.BaseActivity;
import com.bradator.youlibao.framework.control.TopBarView;
import com.bradator.youlibao.framework.holder.SmartHomeDevicesHolder;
import com.bradator.youlibao.framework.holder.SmartHomeSencesHolder;
import com.bradator.youlibao.framework.model.SenceQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The gateway's devices and scenes.
 */
public class SmartHomeMainActivity extends BaseActivity implements View.OnClickListener {

	/** Binds each item to a holder made by create. */
	private abstract static class Rows<M> extends RecyclerView.Adapter<BaseViewHolder<M>> {
		/**
		 * Items shown, in order; getItemCount reports its size, so RecyclerView never asks for a
		 * position past the end.
		 */
		private final List<M> list;

		Rows(List<M> list) {
			this.list = list;
		}

		@Override
		public void onBindViewHolder(BaseViewHolder<M> holder, int position) {
			holder.setData(list.get(position));
		}

		@Override
		public int getItemCount() {
			return list.size();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TopBarView topBarView = findViewById(R.id.smart_home_top_bar);
		((TextView) topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title)).setText(R.string.smart_home_title);
		// This is the only click listener the activity sets, and onClick finishes without checking
		// which view was pressed.
		topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back).setOnClickListener(this);

		Serial serial = YoulibaoApplication.getInstance().getSerial();
		RecyclerView devices = findViewById(R.id.smart_home_devices);
		devices.setLayoutManager(new LinearLayoutManager(this));
		devices.setAdapter(new Rows<DeviceInfo>(serial.getDevices()) {
			@Override
			public BaseViewHolder<DeviceInfo> onCreateViewHolder(ViewGroup parent, int viewType) {
				return new SmartHomeDevicesHolder(parent);
			}
		});
		List<SenceQuery> sences = new ArrayList<>();
		// Each entry becomes one row, with the Short key and String value passed to SenceQuery in
		// the map's iteration order; an empty map gives an empty scene list.
		for (Map.Entry<Short, String> sence : serial.getSences().entrySet()) {
			sences.add(new SenceQuery(sence.getKey(), sence.getValue()));
		}
		RecyclerView sencesView = findViewById(R.id.smart_home_sences);
		sencesView.setLayoutManager(new LinearLayoutManager(this));
		sencesView.setAdapter(new Rows<SenceQuery>(sences) {
			@Override
			public BaseViewHolder<SenceQuery> onCreateViewHolder(ViewGroup parent, int viewType) {
				return new SmartHomeSencesHolder(parent);
			}
		});
	}

	@Override
	public int getContentLayoutId() {
		// Every id looked up in onCreate must exist in this layout, or findViewById returns null
		// and the call made on it throws.
		return R.layout.activity_smart_home_main;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
