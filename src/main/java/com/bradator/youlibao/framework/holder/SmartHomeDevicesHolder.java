/*
 * Binds one DeviceInfo to a device row whose controls send commands through
 * YoulibaoApplication.getInstance().getSerial(). setData clears leftovers from a recycled row,
 * then picks the icon by getDeviceId() and decides whether a switch image is shown. Only for id
 * 514 does it show a stop button. Two listeners follow: the switch toggles the state and sends 0
 * or 1, and the stop button stores and sends 2. The switch listener shares isFlagFirst and
 * flagPress with setData, and every command is sent only after the item and its image are updated.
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
import com.bradator.youlibao.YoulibaoApplication;
import com.bradator.youlibao.framework.utility.LogUtils;

public class SmartHomeDevicesHolder extends BaseViewHolder<DeviceInfo> {

    /**
     * Indexes 0 and 1 are the switch images chosen by state; 2 and 3 are the stop-button images.
     * The switch handler indexes this with currentSet (0 or 1), and the stop code uses 2 or 3.
     */
    private int[] onoff = {R.mipmap.setting_off, R.mipmap.setting_on,R.mipmap.img_smart_home_unable_stop,R.mipmap.img_samrt_home_enable_stop};
    /**
     * Toggle memory belongs to the holder, not the item; setData resets it for each item bound.
     */
    private boolean flagPress = true;
    /**
     * While true, the next switch click starts from the item's stored state; once false, clicks
     * follow flagPress alone.
     */
    private boolean isFlagFirst = true;
    private ImageView img;
    private TextView title;
    private ImageView statusimg;
    private ImageView stopimg;
    private LinearLayout linearLayout;

    public SmartHomeDevicesHolder(ViewGroup parent) {
        super(parent, R.layout.layout_easyrecycleview_devices_item);
        img = $(R.id.img);
        title = $(R.id.name);
        stopimg = $(R.id.status_stop);
        statusimg = $(R.id.status_img);
        linearLayout = $(R.id.linear);
    }

    @Override
    public void setData(final DeviceInfo data) {
        if (data != null) {
            LogUtils.info(SmartHomeDevicesHolder.class,"data.getDeviceId()===>"+data.getDeviceId());
            final byte status = data.getDeviceState();
            title.setText(data.getDeviceName());
            // A recycled row starts as a new one: first press from the item's state, no switch
            // image and no stop button.
            isFlagFirst = true;
            statusimg.setBackgroundResource(0);
            stopimg.setVisibility(View.GONE);
            // When false, statusimg keeps no image.
            boolean isStatus;//是否显示状态
            // Unlisted ids use the generic icon and show no switch image.
            switch (data.getDeviceId()){
                case 10://开关输入设备
                    img.setBackgroundResource(R.mipmap.img_smart_home_key);
                    isStatus = false;
                    break;
                case 257://灯
                case 272:
                case 544:
                    img.setBackgroundResource(R.mipmap.img_smart_home_light);
                    isStatus = true;
                    break;
                case 1026://传感器
                    img.setBackgroundResource(R.mipmap.img_smart_home_sensor);
                    isStatus = false;
                    break;
                case 1027://报警设备
                    img.setBackgroundResource(R.mipmap.img_smart_home_alarm);
                    isStatus = true;
                    break;
                // Only this case makes stopimg visible; state 0x02 (stopped, as the stop button
                // stores it) or 0x03 selects onoff[3], any other state onoff[2].
                case 514://窗帘
                    img.setBackgroundResource(R.mipmap.img_smart_home_sunblind);
                    stopimg.setVisibility(View.VISIBLE);
                    if(status==0x02||status==0x03){
                        stopimg.setBackgroundResource(onoff[3]);
                    }
                    else{
                        stopimg.setBackgroundResource(onoff[2]);
                    }
                    isStatus = true;
                    break;
                case 4://场景
                    img.setBackgroundResource(R.mipmap.img_smart_home_sence);
                    isStatus = true;
                    break;
                case 2:
                    img.setBackgroundResource(R.mipmap.btn_smart_home_sence_state_normal);
                    isStatus = true;
                    break;
                default://其他
                    img.setBackgroundResource(R.mipmap.img_smart_home_other);
                    isStatus =false;
                    break;
            }
            if(isStatus){
                // States other than 0x00 and 0x01 show no switch image.
                if(status==0x01){
                    statusimg.setBackgroundResource(onoff[1]);
                }else if(status==0X00){
                    statusimg.setBackgroundResource(onoff[0]);
                }
            }
            // Pressing stop stores state 2 on the item. If the switch has not been pressed since
            // binding, its next click sees a nonzero state and sets 0. After that first click the
            // toggle ignores the stored 2 and keeps alternating.
            stopimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.setDeviceState((byte) 2);
                    stopimg.setBackgroundResource(onoff[3]);
                    YoulibaoApplication.getInstance().getSerial().setDeviceState(data, 2);
                }
            });
            // Attached for every device id, including rows where statusimg was left without an
            // image.
            statusimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    byte currentStatus = data.getDeviceState();
                    int currentSet;
                    // Trace from state 0: first click sends 1 and sets flagPress false, second
                    // click sends 0 and sets it true, third click sends 1. From state 2 (stopped),
                    // the first click sends 0.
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
                    data.setDeviceState((byte) currentSet);
                    statusimg.setBackgroundResource(onoff[currentSet]);
                    // The visibility check limits this to the row with id 514. Any switch press
                    // takes the stop button out of its stopped image.
                    if(stopimg.getVisibility()==View.VISIBLE){
                        stopimg.setBackgroundResource(onoff[2]);
                    }
                    // Sends 0 or 1 only after the item and its image are updated.
                    YoulibaoApplication.getInstance().getSerial().setDeviceState(data, currentSet);
                }
            });
        }
        // Runs even when data is null, after the whole bind block has been skipped.
        super.setData(data);
    }
}
