/*
 * Robolectric tests that send push broadcasts to the app's manifest-registered receiver and check
 * which screen, if any, it starts. Before each test the ring flag is cleared, push is started and
 * a resident is signed in. push builds the extras JSON and idles the main looper, so the receiver
 * has run by the time next reads the started activities. Calls are told apart by age: one 2
 * seconds old rings, and one 40 seconds old goes to the visiting list. Each case runs for all
 * three notification actions.
 */
package com.bradator.youlibao.framework.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.bradator.youlibao.R;
import com.bradator.youlibao.YoulibaoApplication;
import com.bradator.youlibao.framework.Caches;
import com.bradator.youlibao.framework.Constants;
import com.bradator.youlibao.framework.Settings;
import com.bradator.youlibao.ui.IndoorAlarmListActivity;
import com.bradator.youlibao.ui.RingActivity;
import com.bradator.youlibao.ui.VisitingListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.SignIn;

/** Pushes sent as the push service sends them, to the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageReceiverTest {
    private static final String PHONE = "13800000001";
    /**
     * The three broadcast actions the receiver is expected to treat alike.
     */
    private static final String[] ACTIONS = {MessageReceiver.ACTION_NOTIFICATION,
            MessageReceiver.ACTION_NOTIFICATION_IN_APP, MessageReceiver.ACTION_NOTIFICATION_OPENED};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // Cleared because a true flag means a call is already ringing, and a new call then opens
        // nothing.
        Constants.ringFlag = false;
        ((YoulibaoApplication) app).initAliYun(); // pushes come once push has started
        shadowOf(Looper.getMainLooper()).idle();
        SignIn.signIn(PHONE);
    }

    /** Only a call push carries callin_time. */
    private void push(String action, String msgType, long age) {
        // For AppCallin, the inserted text closes MsgType and adds callin_time in seconds. With
        // now at 1000 s and age 2, the JSON reads
        // "MsgType":"AppCallin","callin_time":"998","lobby_id"…. For other types the text is
        // empty, and the quote after msgType closes the field.
        String time = msgType.equals("AppCallin") ? "\",\"callin_time\":\"" + (System.currentTimeMillis() / 1000 - age) : "";
        String extras = "{\"MsgType\":\"" + msgType + time
                + "\",\"lobby_id\":\"L1\",\"room_id\":\"R101\",\"city_1\":\"广东省\",\"city_2\":\"深圳市\",\"city_3\":\"南山区\","
                + "\"community_name\":\"花园小区\",\"lobby_name\":\"一号门\",\"width\":\"720\",\"height\":\"1280\"}";
        // setPackage makes the broadcast explicit to this app, so the receiver declared in the
        // manifest receives it.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra("title", "t").putExtra("summary", "s").putExtra("extraMap", extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Pops the oldest activity start not yet read, or returns null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private void lock(boolean locked) {
        // Makes KeyguardManager report the restricted input mode of a locked screen, or not.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
    }

    @Test
    public void freshCallOpensRingScreenWithItsExtras() {
        for (boolean locked : new boolean[]{false, true}) {
            lock(locked);
            for (String action : ACTIONS) {
                // Reset for each case, because the fresh call below leaves the flag true.
                Constants.ringFlag = false;
                push(action, "AppCallin", 2);
                Intent ring = next();
                String at = action + " locked=" + locked;
                assertEquals(at, RingActivity.class.getName(), ring.getComponent().getClassName());
                assertEquals("L1", ring.getStringExtra(Constants.EXTRA_LOBBY_ID));
                assertEquals("R101", ring.getStringExtra(Constants.EXTRA_ROOM_ID));
                // The city extra joins city_1, city_2 and city_3 in that order.
                assertEquals("广东省深圳市南山区", ring.getStringExtra(Constants.EXTRA_CITY_NAME));
                assertEquals("花园小区", ring.getStringExtra(Constants.EXTRA_COMMUNITY_NAME));
                assertEquals("一号门", ring.getStringExtra(Constants.EXTRA_LOBBY_NAME));
                assertEquals("720", ring.getStringExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH));
                assertEquals("1280", ring.getStringExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT));
                assertTrue(at, Constants.ringFlag);
                // while it rings, a second call opens nothing
                push(action, "AppCallin", 0);
                // Age 0 is fresher than the first call, so null here shows that the set ring flag
                // is what blocks it.
                assertNull(at, next());
            }
        }
    }

    @Test
    public void oldCallOpensVisitingList() {
        for (String action : ACTIONS) {
            push(action, "AppCallin", 40);
            Intent visits = next();
            assertEquals(action, VisitingListActivity.class.getName(), visits.getComponent().getClassName());
            // A stale call must not mark a call as ringing.
            assertFalse(Constants.ringFlag);
        }
    }

    @Test
    public void callWhenSignedOutOpensNothing() {
        Settings.logout();
        push(MessageReceiver.ACTION_NOTIFICATION, "AppCallin", 2);
        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "AppCallin", 2);
        // Cleared again so that a flag set by the first pushes cannot be the reason the later ones
        // open nothing.
        Constants.ringFlag = false;
        push(MessageReceiver.ACTION_NOTIFICATION, "AppCallin", 40);
        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "AppCallin", 40);
        lock(true); // in app, with the screen locked
        push(MessageReceiver.ACTION_NOTIFICATION_IN_APP, "AppCallin", 2);
        // next returns the first start of any kind, so null proves that none of the five pushes
        // opened a screen.
        assertNull(next());
    }

    @Test
    public void logoutEndsSessionAndClosesOpenScreens() {
        for (String action : ACTIONS) {
            // Signs in again each round, because the previous round's logout push ended the
            // session.
            SignIn.signIn(PHONE);
            assertEquals(PHONE, Caches.getUserQuery().getUserPhone());
            ActivityController<VisitingListActivity> screen = Robolectric.buildActivity(VisitingListActivity.class).setup();
            TextView title = screen.get().findViewById(R.id.top_bar_text_title);
            assertEquals(app.getString(R.string.title_visiting_list), title.getText().toString());
            push(action, "AppLogout", 0);
            assertFalse(action, Settings.isLogin());
            assertNull(Caches.getUserQuery().getUserPhone());
            // The visiting list opened beforehand must be finishing after the logout push.
            assertTrue(action, screen.get().isFinishing());
            screen.destroy();
        }
    }

    @Test
    public void indoorAlarmOpensAlarmList() {
        for (String action : ACTIONS) {
            push(action, "IndoorAlarm", 0);
            Intent alarm = next();
            assertEquals(action, IndoorAlarmListActivity.class.getName(), alarm.getComponent().getClassName());
            // Builds the list with the intent the receiver started, then checks its title and back
            // button.
            Activity list = Robolectric.buildActivity(IndoorAlarmListActivity.class, alarm).setup().get();
            TextView title = list.findViewById(R.id.top_bar_text_title);
            assertEquals(app.getString(R.string.title_indoor_alarm), title.getText().toString());
            list.findViewById(R.id.top_bar_btn_back).performClick();
            assertTrue(list.isFinishing());
        }
    }
}
