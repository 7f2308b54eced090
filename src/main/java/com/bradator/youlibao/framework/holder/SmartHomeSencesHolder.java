/*
 * Binds a SenceQuery to a scene row: its name goes into the title. A click anywhere on linear
 * passes the item's getScenceID() to the serial object's setSence.
 */
package com.bradator.youlibao.framework.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.bradator.youlibao.R;
import com.bradator.youlibao.YoulibaoApplication;
import com.bradator.youlibao.framework.model.SenceQuery;

/**
 * 点击条目执行对应场景</br>
 */

public class SmartHomeSencesHolder extends BaseViewHolder<SenceQuery> {

    private ImageView img;
    private TextView title;
    private ImageView statusimg;
    private LinearLayout linear;

    public SmartHomeSencesHolder(ViewGroup parent) {
        super(parent, R.layout.layout_easyrecycleview_sence_item);
        img = $(R.id.img);
        title = $(R.id.title);
        statusimg = $(R.id.status);
        linear = $(R.id.linear);
    }

    @Override
    public void setData(final SenceQuery data) {
        if (data != null) {
            title.setText(data.getScenceName());
            // The listener is replaced on each bind, so a recycled row sends the id of the scene
            // it now shows.
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YoulibaoApplication.getInstance().getSerial().setSence(data.getScenceID());
                }
            });
            // Called only for non-null data, so a null item keeps the previous title and listener.
            super.setData(data);
        }
    }
}
