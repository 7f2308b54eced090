/*
 * Binds one DeviceInfo to a device row where the on/off switch changes only the local item, not
 * the device. setData picks the icon from getDeviceId(), shows the name and an on/off image from
 * getDeviceState(), and tints the row from isBackgrountState(). It also installs a click listener
 * on linear. That listener and setData share two holder fields: isFlagFirst, which setData resets
 * on each bind, and flagPress, which carries the toggle between clicks.
 */
package com.bradator.youlibao.framework.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fbee.zllctl.DeviceInfo;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.bradator.youlibao.R;
import com.bradator.youlibao.framework.utility.LogUtils;

/**
 * 添加设备：点击只切换本地显示的开关状态，不发送控制命令</br>
 */

public class SmartHomeAddDevicesHolder extends BaseViewHolder<DeviceInfo> {
    /**
     * Indexed by switch state: 0 gives the off image and 1 the on image. The click handler indexes
     * it directly with currentSet, so currentSet must stay 0 or 1.
     */
    private int[] onoff = {R.mipmap.setting_off, R.mipmap.setting_on};
    private ImageView img;
    private TextView title;
    private TextView status;
    private ImageView statusimg;
    private LinearLayout linearLayout;
    private LinearLayout linear;
    /**
     * Toggle memory belongs to the holder, not the item; setData resets it for each item bound.
     */
    private boolean flagPress = true;
    /**
     * While true, the next click takes its starting point from the item's stored state; once
     * false, clicks follow flagPress alone.
     */
    private boolean isFlagFirst = true;

    public SmartHomeAddDevicesHolder(ViewGroup parent) {
        super(parent, R.layout.layout_easyrecycleview_devices_item);
        img = $(R.id.img);
        title = $(R.id.name);
        status = $(R.id.status);
        statusimg = $(R.id.status_img);
        linearLayout = $(R.id.smarthome_easyrecycleview_devices_linearlayout);
        linear = $(R.id.linear);
    }

    @Override
    public void setData(final DeviceInfo data) {
        if (data != null) {
            LogUtils.info(SmartHomeAddDevicesHolder.class, "data.getDeviceId()===>" + data.getDeviceId());
            // Any id not listed here, including ids that other holders handle such as 10 or 514,
            // gets the generic icon.
            switch (data.getDeviceId()) {
                case 2:
                    img.setBackgroundResource(R.mipmap.btn_smart_home_sence_state_normal);
                    break;
                case 257://灯
                case 272:
                case 544:
                    img.setBackgroundResource(R.mipmap.img_smart_home_light);
                    break;
                case 1026://传感器
                    img.setBackgroundResource(R.mipmap.img_smart_home_sensor);
                    break;
                case 1027://报警设备
                    img.setBackgroundResource(R.mipmap.img_smart_home_alarm);
                    break;
                case 4://场景
                    img.setBackgroundResource(R.mipmap.img_smart_home_sence);
                    break;
                default://其他
                    img.setBackgroundResource(R.mipmap.img_smart_home_other);
                    break;
            }
            title.setText(data.getDeviceName());
            // Without this reset, a recycled holder would keep the previous item's toggle position
            // on its first click.
            isFlagFirst = true;
            final byte status = data.getDeviceState();
            LogUtils.info(SmartHomeAddDevicesHolder.class, "status======>" + status);
            // Every state other than 1, for example 2 or 3, shows the off image.
            if (status == 1) {
                statusimg.setBackgroundResource(onoff[1]);
            } else {
                statusimg.setBackgroundResource(onoff[0]);
            }
            // A new listener is set on every bind, so it closes over the item now bound; its
            // status value is the bind-time state and is only logged.
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.info(SmartHomeAddDevicesHolder.class, "onclick  status======>" + status);
                    int currentStatus = data.getDeviceState();
                    int currentSet;
                    // Trace from state 0: first click sets 1 and flagPress false, second click
                    // sets 0 and flagPress true, third click sets 1 again. After the first click
                    // the item's stored state is no longer read.
                    if (isFlagFirst) {
                        isFlagFirst = false;
                        if (currentStatus == 0) {
                            currentSet = 1;
                            flagPress = false;//初始值false
                        } else {
                            currentSet = 0;
                            flagPress = true;//初始值true
                        }
                    } else {
                        if (flagPress) {
                            currentSet = 1;
                        } else {
                            currentSet = 0;
                        }
                        flagPress = !flagPress;
                    }
                    // Writing the state back to the item makes a later rebind of this item show
                    // the toggled image.
                    data.setDeviceState((byte) currentSet);
                    statusimg.setBackgroundResource(onoff[currentSet]);
                }
            });
            if (data.isBackgrountState()) {
                linearLayout.setBackgroundResource(R.color.blue);
            } else {
                linearLayout.setBackgroundResource(R.color.white);
            }
            // Runs only for non-null data; null leaves the row as it was.
            super.setData(data);
        }
    }
}
