/*
 * Robolectric tests of the first screens a resident meets. Opening MainActivity shows a consent
 * dialog, whose two linked terms are checked. Accepting starts push, stores its device id and
 * creates a notification channel, while declining finishes the screen and leaves no push service.
 * The home buttons start the smart-services and version screens, and back finishes home with the
 * gateway holding no devices. Each row of the smart-services menu must start its own screen class,
 * whose title and back button are then checked.
 */
package com.bradator.youlibao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradator.youlibao.R;
import com.bradator.youlibao.YoulibaoApplication;
import com.bradator.youlibao.framework.Constants;
import com.bradator.youlibao.framework.control.TopBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Start with the privacy consent, home screen, version screen, smart-services menu. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /**
     * Reads the title text inside the given TopBarView's middle part.
     */
    private static String title(Activity activity, int topBarId) {
        TopBarView bar = activity.findViewById(topBarId);
        return ((TextView) bar.getTopBarMiddle().findViewById(R.id.top_bar_text_title)).getText().toString();
    }

    /**
     * Clicks the back button in the given TopBarView's left part.
     */
    private static void back(Activity activity, int topBarId) {
        ((TopBarView) activity.findViewById(topBarId)).getTopBarLeft().findViewById(R.id.top_bar_btn_back).performClick();
    }

    @Test
    public void privacyConsentStartsPushAndDeclineCloses() {
        YoulibaoApplication app = YoulibaoApplication.getInstance();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The consent dialog is shown during setup of the first MainActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议和隐私政策", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        Spanned info = (Spanned) ((TextView) dialog.findViewById(R.id.tv_info)).getText();
        // Both linked terms are URLSpans inside the dialog's text.
        URLSpan[] links = info.getSpans(0, info.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals("用户协议", info.subSequence(info.getSpanStart(links[0]), info.getSpanEnd(links[0])).toString());
        assertEquals("隐私政策", info.subSequence(info.getSpanStart(links[1]), info.getSpanEnd(links[1])).toString());
        // Only the first link's target is checked, by the end of its URL.
        assertTrue(links[0].getURL().endsWith("UserServiceAgreement.html"));

        dialog.findViewById(R.id.tv_ok).performClick();
        // Idling runs the work the OK click left on the main looper before its results are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertNotNull(app.getPushService().getDeviceId());
        // The device id must also be saved as device_id in the settings preferences.
        assertEquals(app.getPushService().getDeviceId(),
                app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("device_id", null));
        // Accepting also creates notification channel "1".
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("1"));

        // push started: a new home screen asks no more
        Robolectric.buildActivity(MainActivity.class).setup();
        // Passes when the latest dialog is still the first one, now closed, or when any newer
        // dialog is not showing, so a second home screen asks for no consent.
        assertFalse(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void declineClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(main.isFinishing());
        // Declining must leave push unstarted, so the application has no push service.
        assertNull(YoulibaoApplication.getInstance().getPushService());
    }

    @Test
    public void homeReachesItsScreensAndBackEndsTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_btn_smart_service).performClick();
        // Each click's started activity is read in order, one per button.
        assertEquals(SmartServiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_btn_version).performClick();
        assertEquals(VersionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Backing out of home must also leave the gateway with no devices.
        assertTrue(YoulibaoApplication.getInstance().getSerial().getDevices().isEmpty());
    }

    @Test
    public void versionScreenShowsNameAndVersion() {
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
        assertEquals("版本信息", title(version, R.id.version_top_bar));
        assertEquals("住户服务1.0", ((TextView) version.findViewById(R.id.version_text_version)).getText().toString());
        back(version, R.id.version_top_bar);
        assertTrue(version.isFinishing());
    }

    @Test
    public void everyMenuRowOpensItsScreen() {
        SmartServiceActivity menu = Robolectric.buildActivity(SmartServiceActivity.class).setup().get();
        assertEquals("智慧服务", title(menu, R.id.smart_top_bar));
        // Each row holds the menu view to click, the screen class it must start, and that screen's
        // title, or null to check only the class.
        Object[][] rows = {
                {R.id.smart_service_bar_key, KeyListActivity.class, "钥匙"},
                {R.id.smart_service_bar_car_lock, CarLockActivity.class, "我的车锁"},
                {R.id.smart_service_bar_car_log, CarLogActivity.class, "车辆记录"},
                {R.id.smart_service_bar_monitor_garden, MonitorCommunityActivity.class, "园区监控"},
                {R.id.smart_service_bar_monitor_unit, MonitorIpCameraActivity.class, "监控"},
                {R.id.smart_service_bar_monitor_floor, MonitorIpCameraActivity.class, "监控"},
                {R.id.smart_service_bar_lobby_observer, LobbyObserverListActivity.class, "大堂可视"},
                {R.id.smart_service_bar_device, SmartHomeMainActivity.class, "IoT设备"},
                {R.id.smart_service_bar_elevator, ConstructionActivity.class, "电梯预约"},
                {R.id.ll_up_photo, UpPhotoActivity.class, null},
        };
        for (Object[] row : rows) {
            menu.findViewById((Integer) row[0]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            if (row[2] != null) {
                // Built with the started intent, so the screen sees the same extras the menu sent.
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(((Class<? extends Activity>) row[1]), started).setup();
                ViewGroup root = screen.get().findViewById(android.R.id.content);
                // Takes the top bar as the first child of the first view under the content frame.
                TopBarView bar = (TopBarView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
                assertEquals(row[2], ((TextView) bar.getTopBarMiddle().findViewById(R.id.top_bar_text_title)).getText().toString());
                bar.getTopBarLeft().findViewById(R.id.top_bar_btn_back).performClick();
                assertTrue(screen.get().isFinishing());
            }
        }
        // Both monitor rows start MonitorIpCameraActivity; the camera type extra, 1 for the unit
        // and 2 for the floor, tells them apart.
        menu.findViewById(R.id.smart_service_bar_monitor_unit).performClick();
        assertEquals("1", shadowOf(menu).getNextStartedActivity().getStringExtra(Constants.EXTRA_IP_CAMERA_TYPE));
        menu.findViewById(R.id.smart_service_bar_monitor_floor).performClick();
        assertEquals("2", shadowOf(menu).getNextStartedActivity().getStringExtra(Constants.EXTRA_IP_CAMERA_TYPE));
        // The menu's own back button finishes it.
        back(menu, R.id.smart_top_bar);
        assertTrue(menu.isFinishing());
    }
}
