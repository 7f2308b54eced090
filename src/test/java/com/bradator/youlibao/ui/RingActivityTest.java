/*
 * Robolectric tests drive the incoming-call screen from a call push intent, against an
 * IntercomServer on port 18090 that answers for lobby L1, so a call from L9 gets failures. ring()
 * builds each screen and records it, so tearDown can stop its animation frame threads. A create
 * listener collects every MediaPlayer, so a sound can be found by its raw resource. Socket replies
 * and frames arrive on real threads while the main looper is paused, so waitFor alternates real
 * sleeps with advancing the looper clock, and click() and idle() run whatever was posted. The
 * static Constants.ringFlag is reset before each test, and tearDown waits until SocketTask's
 * static socket is null.
 */
package com.bradator.youlibao.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Base64;
import android.view.*;
import android.widget.*;

import com.briletor.android.livemulti.pgLibLiveMultiRender;
import com.bradator.youlibao.R;
import com.bradator.youlibao.framework.Constants;
import com.bradator.youlibao.framework.SocketTask;
import com.bradator.youlibao.framework.receive.MyMessageReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.net.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import standin.IntercomServer;

@RunWith(RobolectricTestRunner.class)
public class RingActivityTest {
    /**
     * Filled by the create listener in setUp with every player any screen makes, in creation
     * order; player() searches it.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Every screen built by ring(); tearDown clears isAnimating on each one, including screens
     * that have already finished.
     */
    private final List<RingActivity> screens = new ArrayList<>();
    private IntercomServer server;

    @Before
    public void setUp() throws Exception {
        // a long clip: the shadow player spins when a looping clip ends under idleFor
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Registered for each test, so players from an earlier test are not seen here.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        // Static, so it would otherwise carry over from the previous test; the first test asserts
        // that ringing sets it to true.
        Constants.ringFlag = false;
        server = new IntercomServer(18090, "L1");
    }

    @After
    public void tearDown() throws Exception {
        for (RingActivity a : screens) ReflectionHelpers.setField(a, "isAnimating", false); // ends frame threads
        server.close();
        // Closing the server makes the app drop its connection; waiting for the static socket to
        // clear keeps the next test's server from meeting a stale connection.
        waitFor(() -> ReflectionHelpers.getStaticField(SocketTask.class, "socket") == null);
    }

    /** A call push's intent, extras as MyMessageReceiver puts them. */
    private static Intent push(String lobby) {
        // The video size goes in as strings; pushedEventsShowAndClose measures the image area at
        // 320 wide and expects 320 × 9 / 16 = 180 high from these two values.
        return new Intent().putExtra(Constants.EXTRA_LOBBY_ID, lobby).putExtra(Constants.EXTRA_ROOM_ID, "0101")
                .putExtra(Constants.EXTRA_CITY_NAME, "杭州西湖").putExtra(Constants.EXTRA_COMMUNITY_NAME, "翠苑")
                .putExtra(Constants.EXTRA_LOBBY_NAME, "1幢大堂")
                .putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, "16").putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, "9");
    }

    private RingActivity ring(String lobby) {
        // setup() runs create, start and resume, so the ring, vibration, permission prompt and
        // timers have all begun when this returns.
        RingActivity a = Robolectric.buildActivity(RingActivity.class, push(lobby)).setup().get();
        screens.add(a);
        return a;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms real sleep plus 50 ms of looper time, so about 10 s of each.
        // Because the looper clock also moves, any activity timers advance while a test waits
        // here.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(Duration.ofMillis(50));
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    private static void toast(String text) throws InterruptedException {
        // Compares only the most recent toast, so an earlier toast with the same text does not
        // satisfy the wait unless nothing has replaced it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void idle(Duration time) {
        // Advances the paused main looper's clock by the given time and runs every task that falls
        // due; Duration.ZERO runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static void click(RingActivity a, int id) {
        // performClick returns true only when a click listener ran, so this also checks that the
        // button is wired.
        assertTrue(a.findViewById(id).performClick());
        idle(Duration.ZERO);
    }

    private static void shown(RingActivity a, int visibility, int... ids) {
        for (int id : ids) assertEquals(visibility, a.findViewById(id).getVisibility());
    }

    private static void landsOnMain(RingActivity a) {
        assertTrue(a.isFinishing());
        // getNextStartedActivity removes the intent it returns, so a second call needs another
        // startActivity; acceptGoesLiveWithMenuAndHangsUp relies on this to see a second start.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private MediaPlayer player(int raw) {
        // Returns the first player made from that raw resource, or null when no screen has played
        // it.
        for (MediaPlayer p : players) if (shadowOf(p).getSourceResId() == raw) return p;
        return null;
    }

    @Test
    public void callPushShowsCallerRingsAndAsksForTheMicrophone() throws Exception {
        RingActivity a = ring("L1");
        String caller = "";
        // Joins the title, city and room views in that order; the expected string shows the title
        // holds the community, the city view the city, and the room view the lobby name.
        for (int id : new int[]{R.id.top_bar_text_title, R.id.ring_text_city, R.id.ring_text_room})
            caller += ((TextView) a.findViewById(id)).getText() + "|";
        assertEquals("翠苑|杭州西湖|1幢大堂|", caller);
        assertTrue(Constants.ringFlag);
        MediaPlayer ringing = player(R.raw.call);
        assertTrue(ringing.isLooping() && ringing.isPlaying());
        assertTrue(shadowOf(a.getSystemService(Vibrator.class)).isVibrating()); // Settings.isVibrate() is on
        assertTrue(a.ForceSoftCodec(1));
        ImageView frames = a.findViewById(R.id.ring_image_animation);
        int first = shadowOf(frames.getDrawable()).getCreatedFromResId();
        // The animation view's drawable is replaced from the frame thread, so the test waits until
        // its source resource differs from the first frame's.
        waitFor(() -> shadowOf(frames.getDrawable()).getCreatedFromResId() != first);

        var prompt = ShadowDialog.getLatestDialog(); // TwoCommonDialog
        assertEquals("呼叫功能需要相机权限", ((TextView) prompt.findViewById(R.id.tv_info)).getText().toString());
        // Confirming the prompt leads to the runtime permission request checked on the next line.
        prompt.findViewById(R.id.tv_ok).performClick();
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        shown(a, View.GONE, R.id.ring_net_bar); // the net bar shows only while there is no network
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With the active network set to null, this broadcast makes the screen's connectivity
        // receiver show the bar.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(Duration.ZERO);
        shown(a, View.VISIBLE, R.id.ring_net_bar);

        click(a, R.id.ring_btn_ignore);
        landsOnMain(a);
    }

    @Test
    public void acceptGoesLiveWithMenuAndHangsUp() throws Exception {
        RingActivity a = ring("L1");
        click(a, R.id.ring_btn_accept);
        // END means the ringing player was released, not only paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(R.raw.call)).getState()); // ring stopped
        assertFalse(shadowOf(a.getSystemService(Vibrator.class)).isVibrating());
        waitFor(() -> a.findViewById(R.id.ring_btn_drop).isShown());
        shown(a, View.INVISIBLE, R.id.ring_btn_accept, R.id.ring_btn_ignore);

        // Reaches into the live view's event listener so the test can feed video events as if they
        // came from the video plugin.
        pgLibLiveMultiRender.OnEventListener plugin = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "live"), "listener");
        plugin.event("VideoStatus", "peer=L1&fps=25&kbps=300&frames=0", "L1");
        // With frames=0 the video view stays hidden; with frames=12 it appears and the still image
        // and top layer are hidden.
        shown(a, View.INVISIBLE, R.id.ring_video);
        plugin.event("VideoStatus", "peer=L1&fps=25&kbps=300&frames=12", "L1");
        shown(a, View.VISIBLE, R.id.ring_video, R.id.ring_layer_bottom);
        shown(a, View.INVISIBLE, R.id.ring_image, R.id.ring_layer_top);

        View menu = a.findViewById(R.id.ring_menu);
        a.findViewById(R.id.ring_btn_up).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertNotNull(menu.getAnimation());
        // Without this the menu would still hold the opening animation, and the next assertNotNull
        // would pass even if closing set no animation.
        menu.clearAnimation();
        a.findViewById(R.id.ring_btn_down).performClick();
        assertEquals(View.INVISIBLE, menu.getVisibility());
        assertNotNull(menu.getAnimation());
        shown(a, View.VISIBLE, R.id.ring_btn_up);

        click(a, R.id.ring_btn_drop);
        landsOnMain(a);
        // the server ended the call: its reply reaches the closing screen, which finishes again
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        landsOnMain(a);
        assertFalse(Constants.ringFlag);
    }

    @Test
    public void doorAndFailuresComeBackAsToastsAndSounds() throws Exception {
        RingActivity a = ring("L1");
        click(a, R.id.ring_btn_key);
        toast("开门成功");
        assertTrue(player(R.raw.open_door_success).isPlaying());

        // The server answers only for L1, so both door and accept requests from L9 come back as
        // failures.
        RingActivity unknown = ring("L9");
        click(unknown, R.id.ring_btn_key);
        toast("开门失败");
        assertTrue(player(R.raw.open_door_failure).isPlaying());
        click(unknown, R.id.ring_btn_accept);
        toast("接听失败");

        server.close(); // lost connection
        waitFor(() -> ReflectionHelpers.getStaticField(SocketTask.class, "socket") == null);
        // With no socket the door request fails on the app side and shows the same failure toast
        // as a refusal.
        click(a, R.id.ring_btn_key);
        toast("开门失败");
    }

    @Test
    public void pushedEventsShowAndClose() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // folder.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ring_image_loading_2.png"));
        RingActivity a = ring("L1");
        click(a, R.id.ring_btn_ear);
        waitFor(() -> a.findViewById(R.id.ring_btn_drop).isShown());

        // Each image that arrives is added as a child: the thumbnail makes 2 children and the full
        // image makes 3.
        ViewGroup image = a.findViewById(R.id.ring_image);
        // Port 0 picks a free loopback port; every path returns the same PNG.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", x -> { x.sendResponseHeaders(200, png.length); x.getResponseBody().write(png); x.close(); });
        http.start();
        try {
            assertTrue(server.push("LOBBY_THUMB http://127.0.0.1:" + http.getAddress().getPort() + "/thumb.png"));
            waitFor(() -> image.getChildCount() == 2);
            image.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            assertEquals(180, image.getMeasuredHeight()); // the pushed 16:9
            ImageView thumb = (ImageView) image.getChildAt(1);
            waitFor(() -> thumb.getDrawable() != null && !a.findViewById(R.id.ring_image_animation).isShown());
        } finally {
            http.stop(0);
        }
        // NO_WRAP leaves out the line breaks Base64 would otherwise insert, so the message stays
        // on one line.
        assertTrue(server.push("LOBBY_IMAGE " + Base64.encodeToString(png, Base64.NO_WRAP)));
        waitFor(() -> image.getChildCount() == 3 && ((ImageView) image.getChildAt(2)).getDrawable() != null);

        assertTrue(server.push("LOBBY_CALL_OFF"));
        toast("大堂机已挂断");
        landsOnMain(a);
        assertFalse(Constants.ringFlag);

        RingActivity b = ring("L1");
        // Another user answering closes this screen and shows a toast that names that user.
        assertTrue(server.push("APP_CALL_ON u7"));
        toast("用户u7已接听");
        landsOnMain(b);
    }

    @Test
    public void timersCloseTheCall() throws Exception {
        RingActivity unanswered = ring("L1");
        idle(Duration.ofSeconds(30));
        assertFalse(unanswered.isFinishing());
        // Still open at 30 s and closed by 33 s, so the unanswered limit falls in that window of
        // looper time.
        idle(Duration.ofSeconds(3));
        assertEquals("没有接听，结束呼叫", ShadowToast.getTextOfLatestToast());
        landsOnMain(unanswered);

        RingActivity answered = ring("L1");
        click(answered, R.id.ring_btn_accept);
        idle(Duration.ofSeconds(60));
        assertFalse(answered.isFinishing());
        // After accept, the call lasts past 60 s and ends by 63 s.
        idle(Duration.ofSeconds(3));
        assertEquals("通话时间到，自动结束通话", ShadowToast.getTextOfLatestToast());
        landsOnMain(answered);

        RingActivity byEar = ring("L1"); // answered only through the server's reply
        click(byEar, R.id.ring_btn_ear);
        waitFor(() -> byEar.findViewById(R.id.ring_btn_drop).isShown());
        // 40 s is past the unanswered limit and waitFor adds at most 10 s, which stays under the
        // 60 s call limit, so the screen staying open shows the server's reply stopped the
        // unanswered timer.
        idle(Duration.ofSeconds(40));
        assertFalse(byEar.isFinishing());
    }

    @Test
    public void closedCallBringsBackTheLockScreenAndStopsItsFrames() throws Exception {
        KeyguardManager.KeyguardLock lockScreen = RuntimeEnvironment.getApplication()
                .getSystemService(KeyguardManager.class).newKeyguardLock("test");
        new MyMessageReceiver().wakeUpAndUnlock(RuntimeEnvironment.getApplication()); // as a call push does
        // The controller is kept so the test can drive the lifecycle to destroy by hand.
        ActivityController<RingActivity> call = Robolectric.buildActivity(RingActivity.class, push("L1")).setup();
        assertFalse(shadowOf(lockScreen).isEnabled());
        call.get().findViewById(R.id.ring_btn_ignore).performClick();
        // Only after destroy is the lock expected to be enabled again; tapping ignore alone only
        // starts finishing.
        call.pause().stop().destroy();
        assertTrue(shadowOf(lockScreen).isEnabled());
        // This real sleep gives the frame thread time to post, and the idle runs anything it
        // posted.
        Thread.sleep(400);
        idle(Duration.ZERO);
        Thread.sleep(400); // no image came: the frame thread must have ended, posting no more
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
