/*
 * Robolectric tests of the smart-home row holders, judged by the art on their views and the device
 * states the gateway reports. Two tests open SmartHomeMainActivity and work its own lists. The
 * other three bind a holder class to a bare RecyclerView through bind, including row kinds the
 * screen does not use. row finds a child view of a laid-out row, art names the resource a
 * background came from, and state asks the gateway for a device's state.
 */
package com.bradator.youlibao.framework.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradator.youlibao.R;
import com.bradator.youlibao.YoulibaoApplication;
import com.bradator.youlibao.ui.SmartHomeMainActivity;
import com.fbee.zllctl.DeviceInfo;
import com.fbee.zllctl.Serial;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.Function;

/** The gateway's devices and scenes, and the two row views no screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SmartHomeTest {
    // the gateway's devices in zigbee_gateway.txt: light, curtain, sensor, switch, alarm
    private final Serial gateway = YoulibaoApplication.getInstance().getSerial();

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * idle the main looper first, and every position used must fit within the 800dp-high screen
     * the config sets.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Throws if the view has no background, which is why the sensor case checks getBackground for
     * null directly.
     */
    private static int art(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Calls getDevices() on every read, so the value is whatever the gateway reports at that
     * moment.
     */
    private byte state(int index) {
        return gateway.getDevices().get(index).getDeviceState();
    }

    /** Binds one holder per item in a RecyclerView on a screen. */
    private static <M> RecyclerView bind(List<M> items, Function<ViewGroup, BaseViewHolder<M>> holder) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<BaseViewHolder<M>>() {
            public BaseViewHolder<M> onCreateViewHolder(ViewGroup parent, int type) {
                // The factory is a holder constructor that takes the parent, such as
                // SmartHomeDevicesHolder::new.
                return holder.apply(parent);
            }

            public void onBindViewHolder(BaseViewHolder<M> h, int position) {
                h.setData(items.get(position));
            }

            public int getItemCount() {
                return items.size();
            }
        });
        // Attaching the list and idling the main looper runs layout, so holders exist once bind
        // returns.
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void devicesSwitchAndStopThroughTheGateway() {
        SmartHomeMainActivity screen = Robolectric.buildActivity(SmartHomeMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView devices = screen.findViewById(R.id.smart_home_devices);
        int[] icons = {R.mipmap.img_smart_home_light, R.mipmap.img_smart_home_sunblind, R.mipmap.img_smart_home_sensor,
                R.mipmap.img_smart_home_key, R.mipmap.img_smart_home_alarm};
        // Icons follow the gateway order light, curtain, sensor, switch, alarm; only the curtain
        // at index 1 shows a stop button.
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], art(row(devices, i, R.id.img)));
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row(devices, i, R.id.status_stop).getVisibility());
        }
        assertEquals("客厅灯", ((TextView) row(devices, 0, R.id.name)).getText().toString());

        View lightSwitch = row(devices, 0, R.id.status_img);
        assertEquals(R.mipmap.setting_off, art(lightSwitch));
        // Each switch press flips the gateway's state between 0 and 1, and the art between
        // setting_off and setting_on.
        lightSwitch.performClick();
        assertEquals(1, state(0));
        assertEquals(R.mipmap.setting_on, art(lightSwitch));
        lightSwitch.performClick();
        assertEquals(0, state(0));
        assertEquals(R.mipmap.setting_off, art(lightSwitch));

        View stop = row(devices, 1, R.id.status_stop);
        assertEquals(R.mipmap.img_smart_home_unable_stop, art(stop));
        // Stop sets the curtain's state to 2 and switches the stop art to its enabled form.
        stop.performClick();
        assertEquals(2, state(1));
        assertEquals(R.mipmap.img_samrt_home_enable_stop, art(stop));
        row(devices, 1, R.id.status_img).performClick(); // a switch press puts stop back
        assertEquals(0, state(1));
        assertEquals(R.mipmap.img_smart_home_unable_stop, art(stop));
    }

    @Test
    public void recycledDeviceRowShowsAndTogglesItsNewItem() {
        List<DeviceInfo> items = gateway.getDevices();
        // Takes the holder built for the curtain at position 1, so it can be rebound to another
        // item the way recycling would.
        var holder = (SmartHomeDevicesHolder) bind(items, SmartHomeDevicesHolder::new).findViewHolderForAdapterPosition(1);
        View lightSwitch = holder.itemView.findViewById(R.id.status_img);
        lightSwitch.performClick(); // the curtain on
        // After rebinding, the stop button must hide and the switch must act on the light, not on
        // the curtain the holder was made for.
        holder.setData(items.get(0)); // the light, off
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.status_stop).getVisibility());
        lightSwitch.performClick();
        assertEquals(1, state(0));
        assertEquals(R.mipmap.setting_on, art(lightSwitch));
        // A sensor row clears the switch's background instead of showing on or off art.
        holder.setData(items.get(2)); // the sensor shows no switch
        assertNull(lightSwitch.getBackground());
    }

    @Test
    public void sceneRowRunsItsScene() {
        SmartHomeMainActivity screen = Robolectric.buildActivity(SmartHomeMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sences = screen.findViewById(R.id.smart_home_sences);
        assertEquals("回家", ((TextView) row(sences, 0, R.id.title)).getText().toString());
        // Scene 0 sets the light and the curtain to 1; scene 1 sets the light back to 0 and the
        // alarm to 1.
        row(sences, 0, R.id.linear).performClick();
        assertEquals(1, state(0));
        assertEquals(1, state(1));
        row(sences, 1, R.id.linear).performClick();
        assertEquals(0, state(0));
        assertEquals(1, state(4));
    }

    @Test
    public void addDevicesRowTogglesOnlyItself() {
        List<DeviceInfo> items = gateway.getDevices();
        // Marks the sensor as selected, which the holder shows as a blue row background, against
        // white for the other rows.
        items.get(2).setBackgrountState(true);
        RecyclerView list = bind(items, SmartHomeAddDevicesHolder::new);
        assertEquals(R.mipmap.img_smart_home_sensor, art(row(list, 2, R.id.img)));
        assertEquals(R.color.blue, art(row(list, 2, R.id.smarthome_easyrecycleview_devices_linearlayout)));
        assertEquals(R.color.white, art(row(list, 0, R.id.smarthome_easyrecycleview_devices_linearlayout)));
        // Clicking the row toggles the switch art and the bound item's state: on, off, then on
        // again.
        row(list, 0, R.id.linear).performClick();
        assertEquals(R.mipmap.setting_on, art(row(list, 0, R.id.status_img)));
        assertEquals(1, items.get(0).getDeviceState());
        row(list, 0, R.id.linear).performClick();
        assertEquals(R.mipmap.setting_off, art(row(list, 0, R.id.status_img)));
        row(list, 0, R.id.linear).performClick();
        assertEquals(R.mipmap.setting_on, art(row(list, 0, R.id.status_img)));
        assertEquals(0, state(0)); // the gateway is not told
        ((SmartHomeAddDevicesHolder) list.findViewHolderForAdapterPosition(0)).setData(items.get(1)); // off
        // Rebound to the curtain, whose state is 0, one click sets that item to 1.
        row(list, 0, R.id.linear).performClick();
        assertEquals(1, items.get(1).getDeviceState());
    }

    @Test
    public void senceDetailRowShowsNameAndState() {
        List<DeviceInfo> items = gateway.getDevices();
        items.get(0).setDeviceState((byte) 1);
        // The light, set to 1 before binding, shows setting_on; the curtain shows setting_off and
        // the generic other icon.
        RecyclerView list = bind(items, SmartHomeSenceDetailHolder::new);
        assertEquals("客厅灯", ((TextView) row(list, 0, R.id.title)).getText().toString());
        assertEquals(R.mipmap.setting_on, art(row(list, 0, R.id.status)));
        assertEquals(R.mipmap.setting_off, art(row(list, 1, R.id.status)));
        assertEquals(R.mipmap.img_smart_home_other, art(row(list, 1, R.id.img)));
    }
}
