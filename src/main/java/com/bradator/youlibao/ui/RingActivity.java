/*
 * Runs the incoming-call screen for a lobby. It wakes and unlocks the device, plays a looping
 * ringtone and a frame animation, and opens a live video stream from the plugin for the lobby id
 * in the intent. One main-thread Handler steps the animation and runs two one-second countdowns: a
 * wait countdown started at the end of onCreate, and a call countdown started by the accept
 * button. Either countdown ends the activity when it runs out. A BroadcastReceiver turns pushed
 * results into UI changes or finish. onDestroy restores the audio mode and volume saved in
 * onCreate and releases the player, stream, keyguard locks and receiver.
 */
package com.bradator.youlibao.ui;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.briletor.android.livemulti.pgLibLiveMultiRender;
import com.briletor.android.livemulti.pgLibLiveMultiView;
import com.briletor.plugin.lib.pgLibJNINode;
import com.bradator.youlibao.R;
import com.bradator.youlibao.framework.Constants;
import com.bradator.youlibao.framework.Settings;
import com.bradator.youlibao.framework.SocketTask;
import com.bradator.youlibao.framework.control.BaseActivity;
import com.bradator.youlibao.framework.control.NetBarView;
import com.bradator.youlibao.framework.control.ProportionLayout;
import com.bradator.youlibao.framework.control.TopBarView;
import com.bradator.youlibao.framework.control.TwoCommonDialog;
import com.bradator.youlibao.framework.receive.MyMessageReceiver;
import com.bradator.youlibao.framework.utility.Base64Utils;
import com.bradator.youlibao.framework.utility.GlideUtils;
import com.bradator.youlibao.framework.utility.LogUtils;
import com.bradator.youlibao.framework.utility.ToastUtils;
import com.bradator.youlibao.framework.utility.VibrateUtils;

/**
 * 接听界面
 */
public class RingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Message 282 counts acceptTime up from 0 and adds one each second while it is below this
     * value. Trace: ticks at 1 to 61 s raise it to 61, and the tick at 62 s finds it not below 61
     * and finishes.
     */
    private static final int ACCEPTTIMEOUT = 61;    ///通话时长上限（秒）
    /**
     * Same scheme for message 283, counted from the end of onCreate. Ticks at 1 to 31 s raise
     * connecttimeout to 31, and the tick at about 32 s ends the call unanswered.
     */
    private static final int CONNECTTIMEOUT = 31;///等待接听超时时间（秒）

    /**
     * Created in onCreate on the main thread, so every message it handles (frames and both
     * countdowns) runs there, even when posted from the animation thread or the receiver.
     */
    private Handler handler;
    private BroadcastReceiver receiver;
    private TopBarView topBarView;
    private TextView textMiddle;
    private Button btnBack;
    private NetBarView netBarView;
    private ProportionLayout image;
    private ProportionLayout video;
    private ImageView imageAnimation;
    private View ringLayerTop;
    private TextView textCity;
    private TextView textRoom;
    private LinearLayout ringLayerBottom;
    private TextView textLoading;
    private ImageView iconLoading;
    private TextView btnEar;
    private LinearLayout ringMenu;
    private CheckBox btnBluetooth;
    private CheckBox btnMaxVolume;
    private CheckBox btnRecordVideo;
    private CheckBox btnMinVolume;
    private CheckBox btnSpeakerMode;
    private CheckBox btnRecordAudio;
    private Button btnKey;
    private Button btnAccept;
    private Button btnIgnore;
    private Button btnDrop;
    private Button btnUp;
    private Button btnDown;
    private AudioManager audioManager;
    private SurfaceView liveWnd;

    /**
     * lobbyId is the plugin peer for Connect, VideoStart, AudioStart and the teardown, and the
     * target of SocketTask callOn, openDoor and callOff; roomId is only sent with callOn. Both
     * stay null if the intent lacks them.
     */
    private String lobbyId;
    private String roomId;
    private String cityName;
    private String communityName;
    private String lobbyName;

    /**
     * Both are read in onCreate before any change, and are written back by currentMode and
     * currentVolume, including from onDestroy.
     */
    private int audioMode;//音频模式
    private int audioVolume;//音量大小

    private MediaPlayer mediaPlayer;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    /**
     * Written on the main thread and read by the animation worker loop; volatile makes a stop
     * visible to that loop without locking.
     */
    private volatile boolean isAnimating;
    /**
     * Reset to 0 by the worker thread when it starts, and advanced by message 258 on the main
     * thread.
     */
    private int imageIndex;

    /**
     * The eight frames are shown in order by message 258, wrapping from the last back to the
     * first.
     */
    private final int[] IMAGE_LIST = {
            R.mipmap.ring_image_loading_1,R.mipmap.ring_image_loading_2,
            R.mipmap.ring_image_loading_3,R.mipmap.ring_image_loading_4,
            R.mipmap.ring_image_loading_5,R.mipmap.ring_image_loading_6,
            R.mipmap.ring_image_loading_7,R.mipmap.ring_image_loading_8};

    /**
     * The stream container is sized with these fixed 320x240 values; the width extra from the
     * intent is only logged.
     */
    private int videoWidth = 320;
    private int videoHeight = 240;
    /**
     * One render instance for the activity: initialized and connected in onCreate, audio started
     * on acceptance, and torn down in stopLive.
     */
    private pgLibLiveMultiRender live = new pgLibLiveMultiRender();
    private boolean isLiveInitialized = false;//初始化视频是否成功
    private boolean isLiveReady = false;//视频是否已成功打开
    private boolean isAccepted = false;//是否已响应接听
    private boolean isConnect = false;//是否已经连接

    private int acceptTime = 0;//通话计时
    private int connecttimeout = 0;//等待接听计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(RingActivity.class,"进入RingActivity");
        //确保唤醒手机，并在其他activity上层显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On versions above O_MR1 the activity also calls setShowWhenLocked, in addition to the
        // window flags above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Low-profile mode dims the system bars while ringing.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        getWindow().setAttributes(params);
        //禁用锁屏
        KeyguardManager keyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The lock is kept in a field because onDestroy must re-enable the keyguard it disabled.
        mKeyguardLock = keyguard.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();

        // The result is not used; setup goes on at once while any permission dialog is still
        // showing.
        checkRecordPermission();

        //正在等待呼叫中
        Constants.ringFlag = true;
        /////////////////////////////////////////////////////////////////////
        /*初始化UI组件*/
        //标题栏
        topBarView = findViewById(R.id.ring_top_bar);
        // Title and back button are found inside the top bar's middle and left parts, not in the
        // activity layout.
        textMiddle = topBarView.getTopBarMiddle().findViewById(R.id.top_bar_text_title);
        btnBack = topBarView.getTopBarLeft().findViewById(R.id.top_bar_btn_back);
        netBarView = findViewById(R.id.ring_net_bar);
        ringLayerBottom = findViewById(R.id.ring_layer_bottom);
        //图片与视频显示区域
        image = findViewById(R.id.ring_image);
        video = findViewById(R.id.ring_video);
        imageAnimation = findViewById(R.id.ring_image_animation);
        //准备呼叫信息
        ringLayerTop = findViewById(R.id.ring_layer_top);
        textCity = findViewById(R.id.ring_text_city);
        textRoom = findViewById(R.id.ring_text_room);
        textLoading = findViewById(R.id.ring_text_loading);
        iconLoading = findViewById(R.id.ring_icon_loading);
        //模拟接听按钮
        btnEar = findViewById(R.id.ring_btn_ear);
        ringMenu = findViewById(R.id.ring_menu);
        btnBluetooth = findViewById(R.id.ring_btn_bluetooth);
        btnMaxVolume = findViewById(R.id.ring_btn_max_volume);
        btnRecordVideo = findViewById(R.id.ring_btn_record_video);
        btnMinVolume = findViewById(R.id.ring_btn_min_volume);
        btnSpeakerMode = findViewById(R.id.ring_btn_speaker_mode);
        btnRecordAudio = findViewById(R.id.ring_btn_record_audio);
        btnKey = findViewById(R.id.ring_btn_key);
        btnAccept = findViewById(R.id.ring_btn_accept);
        btnIgnore = findViewById(R.id.ring_btn_ignore);
        btnDrop = findViewById(R.id.ring_btn_drop);
        btnUp = findViewById(R.id.ring_btn_up);
        btnDown = findViewById(R.id.ring_btn_down);

        ///////////////////////////////////////////////////////////////////////////
        //获取intent中的呼叫信息
        lobbyId = getIntent().getStringExtra(Constants.EXTRA_LOBBY_ID);
        roomId = getIntent().getStringExtra(Constants.EXTRA_ROOM_ID);
        cityName = getIntent().getStringExtra(Constants.EXTRA_CITY_NAME);
        communityName = getIntent().getStringExtra(Constants.EXTRA_COMMUNITY_NAME);
        lobbyName = getIntent().getStringExtra(Constants.EXTRA_LOBBY_NAME);

        // Logs the raw width extra; videoWidth and videoHeight keep their defaults.
        LogUtils.info(RingActivity.class,getIntent().getStringExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH));
        LogUtils.info(RingActivity.class,"videoWidth===》" + videoWidth);
        LogUtils.info(RingActivity.class,"videoHeight===》" + videoHeight);

        //更新UI呼叫相关数据
        textMiddle.setText(communityName);
        btnBack.setOnClickListener(this);
        enabledNetBar(netBarView);
        textCity.setText(cityName);
        textRoom.setText(lobbyName);
        //操作按钮设置点击事件
        btnBluetooth.setOnClickListener(this);
        btnMaxVolume.setOnClickListener(this);
        btnRecordVideo.setOnClickListener(this);
        btnMinVolume.setOnClickListener(this);
        btnSpeakerMode.setOnClickListener(this);
        btnRecordAudio.setOnClickListener(this);
        //模拟接听、开门、接听、取消、挂机、向上、向下
        btnEar.setOnClickListener(this);
        btnKey.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnIgnore.setOnClickListener(this);
        btnDrop.setOnClickListener(this);
        btnUp.setOnClickListener(this);
        btnDown.setOnClickListener(this);

        //首先设置音频控制类型;Activity中音量键控制的
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //获取系统服务
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //获取当前模式
        audioMode = audioManager.getMode();
        //获得系统的当前音量值，后面好恢复音量
        audioVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        //初始化视频插件
        //PPLive 检测插件是否存在
        if (checkPlugin()) {
            // The event listener is set before Initialize and Connect, so m_OnEvent is already in
            // place when the stream starts.
            live.SetEventListener(m_OnEvent);
            //uid, appKey, hostTarget, hostTag, engCode, engFlag, context
            //服务器地址
            if (live.Initialize("ANDROID_DEMO", "YOUR_APP_KEY", "203.0.113.10:7781", "", 1,
                    "(SingleMode){1}" +
                            "(VideoSoftDecode){1}",
                    this) != 0) {
                // A nonzero Initialize result ends the activity before the Handler, the receiver
                // and the ringtone exist. The null checks in onDestroy cover that case, and
                // liveWnd stays null, so stopLive does nothing.
                finish();
                LogUtils.info(RingActivity.class,"live  初始化错误");
                return;
            }
            isLiveInitialized = true;
            //是否已经连接
            isConnect = false;
            // VideoStart renders into the plugin view "view0". The view sits in the video
            // container, which becomes visible only after the first positive VideoStatus event.
            liveWnd = pgLibLiveMultiView.Get("view0");
            video.addView(liveWnd);
            //连接服务器    呼叫ID
            live.Connect(lobbyId);
            //打开视频流
            live.VideoStart(lobbyId, 0, "", liveWnd);
        }
        else {
            ToastUtils.showMessage("加载pplive失败");
        }

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                //循环图片
                if (msg.what == 258) {
                    // Example: at index 7, 7 + 1 > 7, so the index wraps to 0; otherwise it just
                    // steps forward.
                    if (imageIndex + 1 > IMAGE_LIST.length - 1) {
                        imageIndex = 0;
                    } else {
                        imageIndex++;
                    }
                    imageAnimation.setImageResource(IMAGE_LIST[imageIndex]);
                } else if (msg.what == 261) {
                    //亮屏
                }else if(msg.what == 262){
                    LogUtils.info(RingActivity.class,"MSG_SCREEN_OFF");
                }else if (msg.what == 282) {
                    //通话计时
                    LogUtils.info(RingActivity.class,"acceptTime========>"+ acceptTime + "ACCEPTTIMEOUT========>" + ACCEPTTIMEOUT);
                    // The check runs before the increment, so a value equal to ACCEPTTIMEOUT
                    // finishes. Any value below it schedules another one-second tick.
                    if (acceptTime < ACCEPTTIMEOUT) {
                        acceptTime++;
                        // Removing before re-sending leaves one pending tick. If accept is pressed
                        // twice, two 282 messages are queued; the first to run cancels the other.
                        handler.removeMessages(282);
                        handler.sendMessageDelayed(handler.obtainMessage(282),1000);
                    } else {
                        ToastUtils.showMessage("通话时间到，自动结束通话");
                        finish();
                    }
                }else if (msg.what == 283){
                    //等待接听计时
                    if (connecttimeout < CONNECTTIMEOUT) {
                        // Same rule as the call tick, but for the wait countdown. The accept
                        // button, call-on success and the lobby call broadcasts remove it.
                        connecttimeout++;
                        handler.removeMessages(283);
                        handler.sendMessageDelayed(handler.obtainMessage(283),1000);
                    } else {
                        ToastUtils.showMessage("没有接听，结束呼叫");
                        finish();
                    }
                }
                // Returning false lets the Handler's own handleMessage run as well; the Handler is
                // created without overriding it.
                return false;
            }
        });

        // Ringtone and vibration start only after the stream request, and only when initialization
        // did not end the activity.
        playSound();
        playAnimation();

        // Each action below maps to one branch in onReceive; anything not matched is ignored.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_OPEN_DOOR_SUCCESS);
        intentFilter.addAction(Constants.ACTION_OPEN_DOOR_FAILURE);
        intentFilter.addAction(Constants.ACTION_LOBBY_IMAGE);
        intentFilter.addAction(Constants.ACTION_LOBBY_THUMB);
        intentFilter.addAction(Constants.ACTION_CALL_ON_SUCCESS);
        intentFilter.addAction(Constants.ACTION_CALL_ON_FAILURE);
        intentFilter.addAction(Constants.ACTION_CALL_OFF_SUCCESS);
        intentFilter.addAction(Constants.ACTION_CALL_OFF_FAILURE);
        intentFilter.addAction(Constants.ACTION_LOBBY_CALL_ON);
        intentFilter.addAction(Constants.ACTION_LOBBY_CALL_OFF);
        intentFilter.addAction(Constants.ACTION_APP_CALL_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each door result plays its own one-shot clip on a new MediaPlayer, which is
                // released in its completion callback. This is separate from the looping ringtone
                // player.
                if (intent.getAction().equals(Constants.ACTION_OPEN_DOOR_SUCCESS)) {
                    ToastUtils.showMessage(R.string.open_door_success);
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.open_door_success);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                } else if (intent.getAction().equals(Constants.ACTION_OPEN_DOOR_FAILURE)) {
                    ToastUtils.showMessage(R.string.open_door_failure);
                    MediaPlayer mp = MediaPlayer.create(context, R.raw.open_door_failure);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mp.start();
                } else if (intent.getAction().equals(Constants.ACTION_LOBBY_IMAGE)) {
                    // The animation stops as soon as the image push arrives, before Glide has
                    // decoded anything.
                    stopAnimation();
                    // Width and height come from the push's string extras and are 0 when the
                    // intent lacks them.
                    image.setWeight(videoExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH),
                            videoExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT));
                    //加载图片的控件
                    ImageView imageView = new ImageView(RingActivity.this);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each push adds another ImageView to the image container; earlier ones are
                    // not removed.
                    image.addView(imageView);
                    try{
                        // The Base64 extra is decoded to bytes, and Glide loads them as a byte
                        // array. A decode or load exception is logged and leaves the new ImageView
                        // empty.
                        byte[] data = Base64Utils.decodeStringToBytes(intent.getStringExtra(Constants.EXTRA_LOBBY_IMAGE));
                        GlideUtils.getGlide().load(data).into(imageView);
                    }catch(Exception e){
                        LogUtils.error(RingActivity.class, e.toString());
                    }
                } else if (intent.getAction().equals(Constants.ACTION_LOBBY_THUMB)) {
                    // The thumbnail path sizes the container the same way, but stops the animation
                    // only when Glide reports the picture ready.
                    image.setWeight(videoExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH),
                            videoExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT));
                    ImageView imageView = new ImageView(RingActivity.this);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    image.addView(imageView);
                    GlideUtils.getGlide().load(intent.getStringExtra(Constants.EXTRA_LOBBY_THUMB))
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model,
                                                           Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Returning false keeps Glide's default failure handling, and
                                    // the animation keeps running.
                                    return false;
                                }
                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    stopAnimation();
                                    return false;
                                }
                            }).into(imageView);
                } else if (intent.getAction().equals(Constants.ACTION_CALL_ON_SUCCESS)) {
                    // isAccepted is set before hideLayerTop, so the layer hides here if the video
                    // already arrived. Otherwise it hides later from the VideoStatus event.
                    isAccepted = true;
                    // The ear button's acceptance arrives only here, so the wait tick stops here too.
                    handler.removeMessages(283);
                    hideLayerTop();
                    textCity.setVisibility(View.INVISIBLE);
                    textRoom.setVisibility(View.INVISIBLE);
                    btnEar.setVisibility(View.INVISIBLE);
                    btnAccept.setVisibility(View.INVISIBLE);
                    btnDrop.setVisibility(View.VISIBLE);
                    btnIgnore.setVisibility(View.INVISIBLE);
                    btnUp.setVisibility(View.VISIBLE);
                    stopSound();
                    // On this path audio starts only after a successful Initialize. This branch
                    // also follows an accept press, whose own AudioStart has already run.
                    if(isLiveInitialized){
                        live.AudioStart(lobbyId,0,"");
                        live.AudioSyncDelay(lobbyId,0,0);
                    }
                } else if (intent.getAction().equals(Constants.ACTION_CALL_ON_FAILURE)) {
                    ToastUtils.showMessage(R.string.ring_call_on_failure);
                } else if (intent.getAction().equals(Constants.ACTION_CALL_OFF_SUCCESS)) {
                    finish();
                } else if (intent.getAction().equals(Constants.ACTION_CALL_OFF_FAILURE)) {
                    ToastUtils.showMessage(R.string.ring_call_off_failure);
                } else if (intent.getAction().equals(Constants.ACTION_LOBBY_CALL_ON)) {
                    ToastUtils.showMessage(R.string.ring_lobby_call_on);
                    // The wait tick stops first; finish then returns to MainActivity, and
                    // onDestroy clears the rest.
                    handler.removeMessages(283);
                    finish();
                } else if (intent.getAction().equals(Constants.ACTION_LOBBY_CALL_OFF)) {
                    ToastUtils.showMessage(R.string.ring_lobby_call_off);
                    // This branch clears ringFlag before finishing, in addition to the reset in
                    // onDestroy.
                    Constants.ringFlag = false;
                    handler.removeMessages(283);
                    finish();
                } else if (intent.getAction().equals(Constants.ACTION_APP_CALL_ON)) {
                    String userId = intent.getStringExtra(Constants.EXTRA_USER_ID);
                    ToastUtils.showMessage(String.format(getString(R.string.ring_app_call_on), userId));
                    finish();
                }else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
                    // Screen events are forwarded as messages 261 and 262. The first does nothing
                    // and the second only logs.
                    handler.obtainMessage(261).sendToTarget();
                }else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
                    handler.obtainMessage(262).sendToTarget();
                }else if(intent.getAction().equals("android.intent.action.PHONE_STATE")){
                    // Any PHONE_STATE broadcast ends the call screen, whatever the new state is.
                    finish();
                }
            }
        };
        // The receiver is not exported, so broadcasts from other apps do not reach it.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // The first wait tick fires one second after setup; from here CONNECTTIMEOUT applies.
        handler.sendMessageDelayed(handler.obtainMessage(283),1000);
    }

    /**
     * Reads a size from a string extra: "640" gives 640, and a missing extra gives 0. A
     * non-numeric value throws NumberFormatException, which onReceive does not catch.
     */
    private int videoExtra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? 0 : Integer.parseInt(value);
    }

    //插件回调事件处理
    private pgLibLiveMultiRender.OnEventListener m_OnEvent = new pgLibLiveMultiRender.OnEventListener(){
        @Override
        public void event(String event, String param, String peer){
            // param is split on "&", and the number after "=" in the fourth field decides arrival.
            // Example: "a=0&b=0&c=0&d=3" gives 3 > 0. Fewer than four fields would throw.
            if (event.equals("VideoStatus")){
                //第四个状态字段大于0时视为视频已到达
                String[] par = param.split("&");
                // isConnect makes the switch to video happen once; later positive statuses change
                // nothing.
                if (!isConnect && Integer.parseInt(par[3].split("=")[1])>0){
                    isConnect = true;
                    isLiveReady = true;
                    stopAnimation();
                    image.setVisibility(View.INVISIBLE);
                    // The container is sized from the fixed 320x240 defaults, not from the intent.
                    video.setWeight(videoWidth,videoHeight);
                    video.setVisibility(View.VISIBLE);
                    // The top layer hides only if the call was already accepted.
                    hideLayerTop();
                }
            }
            else if (event.equals("Login")){
                if ( param.equals("0")){
                }
            }
            else if (event.equals("Logout")) {
            }
            else if (event.equals("Connect")){
            }
        }
    };

    //接收CallOn的新的通知
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent reads, such as videoExtra in the receiver, see the new extras. The
        // lobbyId fields and the running stream keep the first call's values.
        setIntent(intent);
        StringBuffer sb = new StringBuffer();
        sb.append("New Lobby Call:")
                .append(getIntent().getStringExtra(Constants.EXTRA_LOBBY_ID) +" ")
                .append(getIntent().getStringExtra(Constants.EXTRA_ROOM_ID) +" ")
                .append(getIntent().getStringExtra(Constants.EXTRA_CITY_NAME) +" ")
                .append(getIntent().getStringExtra(Constants.EXTRA_COMMUNITY_NAME) +" ")
                .append(getIntent().getStringExtra(Constants.EXTRA_LOBBY_NAME));
        LogUtils.info(RingActivity.class,sb.toString());
    }

    @Override
    protected void onDestroy() {
        // Audio mode and volume are restored before the ringtone and stream are released.
        currentMode();
        currentVolume();
        stopSound();
        stopLive();
        // Ends the frame thread of a call that closed before any image or video arrived.
        isAnimating = false;
        // The lock screen comes back with the call's end, also where the call push put it aside.
        mKeyguardLock.reenableKeyguard();
        if (MyMessageReceiver.keyguardLock != null) {
            MyMessageReceiver.keyguardLock.reenableKeyguard();
        }
        // ringFlag is cleared on every exit, whichever branch called finish.
        Constants.ringFlag = false;
        if (receiver != null) {
            // receiver and handler are null when onCreate returned early after a failed
            // Initialize.
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (handler != null) {
            // A null token drops every pending frame and countdown message, so no timeout can call
            // finish after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 检测权限函数
     *    对于api大于等于23的，才需要请求权限
     *    拒绝权限后，一直弹窗再次授权
     */
    public boolean checkRecordPermission(){
        // The dialog appears only on API 23 and above when RECORD_AUDIO is missing. The method
        // returns false right away without waiting for the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            final TwoCommonDialog permissionDialog = new TwoCommonDialog(RingActivity.this, "呼叫功能需要相机权限");
            permissionDialog.setOnClickChoose(new TwoCommonDialog.OnClickChoose() {
                @Override
                public void onClick(boolean choose) {
                    if(choose){
                        // Request code 4 is the one onRequestPermissionsResult checks.
                        ActivityCompat.requestPermissions(
                                RingActivity.this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                4);
                    } else{
                        permissionDialog.dismiss();
                    }
                }
            });
            permissionDialog.show();
            return false;
        }
        return true;
    }

    /**
     * 检查结果的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // A denial reopens the dialog, so the prompt repeats until the user grants the permission
        // or declines in the dialog.
        if (4 == requestCode && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            checkRecordPermission();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        //返回按钮监听
        if (v == btnBack) {
            Constants.ringFlag = false;
            finish();
        }
        //更多设置
        else if (v == btnBluetooth) {

        }
        //最大音量
        else if (v == btnMaxVolume) {
            // Max and min volume exclude each other: checking one unchecks the other. Unchecking
            // restores the volume saved in onCreate. setChecked does not fire this click handler
            // again.
            if (btnMaxVolume.isChecked())
                maxVolume();
            else
                currentVolume();
            if (btnMinVolume.isChecked())
                btnMinVolume.setChecked(false);
        }
        //视频录制
        else if (v == btnRecordVideo) {

        }
        //最小音量
        else if (v == btnMinVolume) {
            if (btnMinVolume.isChecked())
                minVolume();
            else
                currentVolume();
            if (btnMaxVolume.isChecked())
                btnMaxVolume.setChecked(false);
        }
        //扬声器模式
        else if (v == btnSpeakerMode) {
            // Checked switches to speakerphone in normal mode; unchecked switches to earpiece in
            // communication mode.
            if (btnSpeakerMode.isChecked())
                speakerMode();
            else
                phoneMode();
        }
        //音频录制
        else if (v == btnRecordAudio) {

        }
        //模拟接听按钮
        else if (v == btnEar) {
            //听筒通话模式
            phoneMode();
            // The ear button uses earpiece mode and sends callOn. The ringtone stop, wait-tick
            // removal and audio start come from the ACTION_CALL_ON_SUCCESS branch, and no call
            // countdown is started.
            btnSpeakerMode.setChecked(false);
            //回呼电话
            SocketTask.callOn(lobbyId, roomId);
        }
        //模拟开门按钮
        else if (v == btnKey) {
            SocketTask.openDoor(lobbyId);
        }
        //接听按钮
        else if (v == btnAccept) {
            // Accept resets the call counter, starts audio and speakerphone directly, sends
            // callOn, and swaps the wait tick for the call tick. ACTION_CALL_ON_SUCCESS later
            // updates the buttons.
            acceptTime = 0;
            stopSound();
            live.AudioStart(lobbyId,0,"");
            live.AudioSyncDelay(lobbyId,0,0);
            speakerMode();
            btnSpeakerMode.setChecked(true);
            SocketTask.callOn(lobbyId, roomId);
            LogUtils.info(RingActivity.class,"开始接听～～～～～～～");
            handler.removeMessages(283);
            handler.sendMessageDelayed(handler.obtainMessage(282),1000);
        }
        //取消按钮
        else if (v == btnIgnore) {
            // Ignore closes the screen without sending callOff to the lobby.
            Constants.ringFlag = false;
            finish();
        }
        //挂机按钮
        else if (v == btnDrop) {
            // Hang-up sends callOff and tears down the stream here. The stopLive in onDestroy then
            // finds liveWnd null and skips.
            Constants.ringFlag = false;
            SocketTask.callOff(lobbyId);
            stopSound();
            stopLive();
            finish();
        }
        //向上按钮
        else if (v == btnUp) {
            btnUp.setVisibility(View.INVISIBLE);
            btnDown.setVisibility(View.VISIBLE);
            ringMenu.setVisibility(View.VISIBLE);
            // The menu is made visible before it slides in.
            ringMenu.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.slide_bottom_in));
        }
        //向下按钮
        else if (v == btnDown) {
            btnDown.setVisibility(View.INVISIBLE);
            btnUp.setVisibility(View.VISIBLE);
            // The slide-out starts before the menu is set invisible.
            ringMenu.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.slide_bottom_out));
            ringMenu.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void finish(){
        // Every finish, including timeouts, broadcasts and buttons, also launches MainActivity.
        super.finish();
        startActivity(new Intent(this,MainActivity.class));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_ring;
    }

    /**
     * 播放主方法
     */
    private void playSound() {
        // In this activity playSound runs once, from onCreate, while mediaPlayer is still null. It
        // creates a looping player, then vibrates if the setting allows.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.call);
            // 音乐循环播放
            mediaPlayer.setLooping(true);
        }
        // 如果音乐正在播放
        if (mediaPlayer.isPlaying()) {
            // 重置资源
            mediaPlayer.reset();
        }
        // 开始播放
        mediaPlayer.start();
        if (Settings.isVibrate()) {
            VibrateUtils.vibrate(true);
        }
    }

    /**
     * 停止播放音频
     */
    private void stopSound() {
        // The field is nulled after release, so the repeated calls (accept, call-on success,
        // hang-up, onDestroy) skip the player. Vibration is switched off every time.
        if (mediaPlayer != null) {
            // 判断当前是否正在播放音频
            if (mediaPlayer.isPlaying()) {
                // 停止播放声音
                mediaPlayer.stop();
            }
            // 释放资源
            mediaPlayer.release();
            mediaPlayer = null;
        }
        VibrateUtils.vibrate(false);
    }

    /**
     * 播放动画
     */
    private void playAnimation() {
        // Set before the thread starts, so a stopAnimation that comes first is not undone.
        isAnimating = true;
        // The worker thread lives only until isAnimating turns false; it exits after its current
        // 150 ms sleep.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs while isAnimating is true and posts one frame every 150 ms, about
                // 6.7 frames a second. Posting goes through the handler, which was created on the
                // main thread, so setImageResource runs there and not on this worker thread.
                imageIndex = 0;
                while (isAnimating) {
                    handler.obtainMessage(258).sendToTarget();
                    try {
                        // 用于控制播放的帧率
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        // Stopping also decides the spinner. Before the stream is ready, a rotating icon stands
        // in; once isLiveReady is set, the icon is hidden. Example: an image push first shows the
        // spinner, and the later VideoStatus sets isLiveReady and then hides it.
        isAnimating = false;
        imageAnimation.setVisibility(View.INVISIBLE);
        textLoading.setVisibility(View.INVISIBLE);
        if (isLiveReady) {
            if (iconLoading.getVisibility() == View.VISIBLE) {
                iconLoading.clearAnimation();
                iconLoading.invalidate();
                iconLoading.setVisibility(View.INVISIBLE);
            }
        } else {
            iconLoading.setVisibility(View.VISIBLE);
            iconLoading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotating));
        }
    }

    ///
    ///PPLive 插件检查
    ///
    private boolean checkPlugin(){
        // The plugin is loaded only to test that it exists, then released at once; checkPlugin
        // returns the Initialize result.
        if (pgLibJNINode.Initialize(this)){
            pgLibJNINode.Clean();
            return true;
        }
        return false;
    }

    ///
    ///停止视频
    ///
    private void stopLive(){
        // liveWnd guards the teardown. Nulling it and video makes a second call do nothing.
        // Exceptions from the plugin are printed and do not stop the destroy.
        if(liveWnd != null){
            try{
                live.AudioStop(lobbyId,0);
                live.VideoStop(lobbyId,0);
                live.Disconnect(lobbyId);
                video.removeView(liveWnd);
                pgLibLiveMultiView.Release(liveWnd);
                video = null;
                liveWnd = null;
                live.Clean();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     *隐藏呼叫信息的掩层
     */
    private void hideLayerTop() {
        // Called from both the VideoStatus event and call-on success. Only the second of the two
        // events hides the top layer and shows the button layer.
        if (isLiveReady && isAccepted) {
            ringLayerTop.setVisibility(View.INVISIBLE);
            showLayerBottom();
        }
    }

    /**
     * 显示功能按钮的底层
     */
    private void showLayerBottom() {
        ringLayerBottom.setVisibility(View.VISIBLE);
    }

    //********************************************************
    //AudioManager相关 “设置最大音量，设置最小音量，设置当前音量
    //设置扬声器模式，设置听筒通话模式，设置当前模式
    //********************************************************
    /**
     * 设置最大音量
     */
    private void maxVolume(){
        // Sets the music stream to its maximum with flags 0, so no system volume UI is shown.
        int temp = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,temp,0);
        LogUtils.info(RingActivity.class,"maxVolume:"+temp);
    }

    /**
     * 设置最小音量
     */
    private void minVolume(){
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0,0);
        LogUtils.info(RingActivity.class,"minVolume:0");
    }

    /**
     * 设置当前音量
     */
    private void currentVolume(){
        // Writes back the volume saved in onCreate; it is used by both volume boxes and by
        // onDestroy.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioVolume,0);
        LogUtils.info(RingActivity.class,"currentVolume:"+audioVolume);
    }

    /**
     * 设置扬声器模式
     */
    private void speakerMode(){
        // Speakerphone is paired with normal mode; phoneMode pairs earpiece with communication
        // mode.
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        LogUtils.info(RingActivity.class,"speakerMode:"+AudioManager.MODE_NORMAL);
    }

    /**
     * 设置听筒通话模式
     */
    private void phoneMode(){
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        LogUtils.info(RingActivity.class,"phoneMode:"+AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * 恢复当前模式
     */
    private  void currentMode(){
        // Puts back the mode read in onCreate, undoing speakerMode or phoneMode.
        audioManager.setMode(audioMode);
        LogUtils.info(RingActivity.class,"currentMode:"+audioMode);
    }

    /**
     * 强制设置编解码方式
     */
    public boolean ForceSoftCodec(int iValue){
        // Adds a temporary video object on the plugin node, sends one request carrying iValue,
        // then deletes the object and logs the error code. Returns false with no node or when the
        // object cannot be added; otherwise returns true even if iErr is nonzero.
        pgLibJNINode _node = live.GetNode();
        String strTemp;
        if(_node == null)
            return false;

        strTemp = "_vTemp";
        if(_node.ObjectAdd(strTemp, "PG_CLASS_Video", "", 0))
        {
            int iErr = _node.ObjectRequest(strTemp, 2, "(Item){16}(Value){"+ iValue +"}", "");
            _node.ObjectDelete(strTemp);
            Log.d("pgLiveCapture", "ForceSoftCodec, iErr="+ iErr);
        }
        else
            return false;

        return true;
    }
}
