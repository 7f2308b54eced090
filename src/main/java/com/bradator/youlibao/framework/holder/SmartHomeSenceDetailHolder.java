/*
 * Shows one DeviceInfo in a scene detail row for display only. setData picks the icon from
 * getDeviceId() with the same id-to-icon choices as the add-devices row. It also sets the name and
 * an on or off image from getDeviceState(). No click listeners are set, and a null item leaves the
 * row unchanged.
 */
package com.bradator.youlibao.framework.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fbee.zllctl.DeviceInfo;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.bradator.youlibao.R;
import com.bradator.youlibao.framework.utility.LogUtils;

public class SmartHomeSenceDetailHolder extends BaseViewHolder<DeviceInfo> {


    /**
     * Index 0 is the off image and index 1 the on image, chosen only by whether the state equals
     * 1.
     */
    private int[] onoff = {R.mipmap.setting_off, R.mipmap.setting_on};
    private ImageView img;
    private TextView title;
    private ImageView statusimg;

    public SmartHomeSenceDetailHolder(ViewGroup parent) {
        super(parent, R.layout.layout_easyrecycleview_sence_detail_item);
        img = $(R.id.img);
        title = $(R.id.title);
        statusimg = $(R.id.status);
    }

    @Override
    public void setData(final DeviceInfo data) {
        if (data != null) {
            LogUtils.info(SmartHomeSenceDetailHolder.class,"data.getDeviceId()===>"+data.getDeviceId());
            // Ids not listed, such as 10 or 514, fall to the generic icon.
            switch (data.getDeviceId()){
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
            final byte status = data.getDeviceState();
            LogUtils.info(SmartHomeSenceDetailHolder.class, "status======>" + status);
            // Any state other than 1, for example 2 for a stopped device, shows the off image.
            if (status == 1) {
                statusimg.setBackgroundResource(onoff[1]);
            } else {
                statusimg.setBackgroundResource(onoff[0]);
            }
            // Reached only for non-null data.
            super.setData(data);
        }
    }
}
