/*
 * Routes pushes from the Alibaba push SDK by the MsgType extra. A fresh AppCallin opens
 * RingActivity with the call's lobby, room, location and video-size details, and a stale one opens
 * VisitingListActivity. AppLogout broadcasts Constants.ACTION_APP_LOGOUT, and IndoorAlarm opens
 * IndoorAlarmListActivity. The same routing is repeated in three callbacks: when a notification
 * arrives, when the user opens one, and when one arrives while the app is in front. The static
 * Constants.ringFlag is set before a call screen is started, so another AppCallin arriving
 * meanwhile matches no branch and is dropped; stale calls and alarms clear it, as do logouts
 * outside onNotificationReceivedInApp. Before a call screen starts, wakeUpAndUnlock turns the
 * screen on and sets the keyguard aside, keeping that lock in a static field.
 */
package com.bradator.youlibao.framework.receive;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.bradator.youlibao.YoulibaoApplication;
import com.bradator.youlibao.framework.Constants;
import com.bradator.youlibao.framework.Settings;
import com.bradator.youlibao.framework.model.RecevicerQuery;
import com.bradator.youlibao.framework.utility.JsonUtils;
import com.bradator.youlibao.framework.utility.LogUtils;
import com.bradator.youlibao.ui.IndoorAlarmListActivity;
import com.bradator.youlibao.ui.RingActivity;
import com.bradator.youlibao.ui.VisitingListActivity;

import java.util.Map;

public class MyMessageReceiver extends MessageReceiver {
    public static final String PUSH_NOTIFICATION_CLICK = "push_notification_click";
    public static final String PUSH_NOTIFICATION_DELETE = "push_notification_delete";


    /**
     * Called when a notification push arrives, with the custom keys in extraMap as strings.
     * MsgType must be present, because each branch calls equals on its value, and a missing key
     * gives null there and a NullPointerException. A MsgType matching no branch is only logged.
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // 处理推送通知
        LogUtils.info(MyMessageReceiver.class,"Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
        boolean ringFlag = Constants.ringFlag;
        LogUtils.info(MyMessageReceiver.class, "ringFlag=====》"+ringFlag);
        // The lock state read here feeds only the log line; the branch conditions below query
        // inKeyguardRestrictedInputMode again.
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = keyguardManager.inKeyguardRestrictedInputMode();
        String text = locked?"锁屏了":"屏幕亮着的";
        Log.i("MPS:AgooMessageReceiver", "text: "+text);

        // Locked-screen call branch, taken only for AppCallin while no call is flagged. Unlike the
        // unlocked branch below, it leaves the notifications already shown in place.
        if(extraMap.get("MsgType").equals("AppCallin")&&!Constants.ringFlag&&keyguardManager.inKeyguardRestrictedInputMode()) {
            //手机锁屏执行弹出
            Log.i("MPS:AgooMessageReceiver", "onReceive:锁屏了 ");
            LogUtils.info(MyMessageReceiver.class, "getPushService===>"+YoulibaoApplication.getInstance().getPushService());
            // Set before the age check, so any AppCallin arriving while this call is being handled
            // fails the !ringFlag test and is ignored.
            Constants.ringFlag = true;
            LogUtils.info(MyMessageReceiver.class, "System.currentTimeMillis()/1000:"+System.currentTimeMillis() / 1000);
            // callin_time must be a decimal count of epoch seconds, since it is compared with
            // currentTimeMillis divided by 1000. parseLong throws for a missing or non-numeric
            // value, and this sits outside the try below.
            LogUtils.info(MyMessageReceiver.class, "yyyyyyy:"+((System.currentTimeMillis() / 1000) - Long.parseLong(extraMap.get("callin_time"))));
                // A call counts as fresh when its age is under 31 seconds. With now at 1000 and
                // callin_time 975 the age is 25, so the ring screen opens; with callin_time 960
                // the age is 40, so the visit list opens instead.
                if (((System.currentTimeMillis() / 1000) - Long.parseLong(extraMap.get("callin_time"))) < 31) {
                    try {
                        // Only a logged-in user gets the ring screen; otherwise nothing is opened.
                        if (Settings.isLogin()) {
                            // The screen is woken and the keyguard set aside before the activity
                            // starts, so the call screen can appear over a locked phone.
                            wakeUpAndUnlock(context);
                            Intent i = new Intent(context, RingActivity.class);
                            // NEW_TASK is required because the start comes from a receiver context
                            // rather than an Activity. PREVIOUS_IS_TOP is added only on Android
                            // 8.0 (API 26) and later.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                            }
                            i.putExtra(Constants.EXTRA_LOBBY_ID, extraMap.get("lobby_id"));
                            i.putExtra(Constants.EXTRA_ROOM_ID, extraMap.get("room_id"));
                            // The three city parts are joined with no separator. Java string
                            // concatenation turns a missing part into the text null, so parts A, B
                            // and a missing third give ABnull.
                            i.putExtra(Constants.EXTRA_CITY_NAME, extraMap.get("city_1") + extraMap.get("city_2") + extraMap.get("city_3"));
                            i.putExtra(Constants.EXTRA_COMMUNITY_NAME, extraMap.get("community_name"));
                            i.putExtra(Constants.EXTRA_LOBBY_NAME, extraMap.get("lobby_name"));
                            // Width and height are passed on as the strings received, not parsed.
                            i.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, extraMap.get("width"));
                            i.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, extraMap.get("height"));
                            context.startActivity(i);
                        }
                    } catch (Exception e) {
                        // A failure to start the activity is logged and swallowed; ringFlag keeps
                        // the value set above.
                        LogUtils.error(MyMessageReceiver.class, "跳转activity 出错");
                        e.printStackTrace();
                    }

                } else {
                    // Stale call: the visit list opens instead, and ringFlag is cleared because no
                    // ring screen will run.
                    if (Settings.isLogin()) {
                        Intent i = new Intent(context, VisitingListActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Constants.ringFlag = false;
                        context.startActivity(i);
                    }
                }
        }else if(extraMap.get("MsgType").equals("AppCallin")&&!Constants.ringFlag&&!keyguardManager.inKeyguardRestrictedInputMode()) {
            //手机未锁屏执行弹出
            Log.i("MPS:AgooMessageReceiver", "onReceive:没锁屏了 ");

            // Unlike the locked branch, this branch first clears the notifications the SDK is
            // showing. A failure there is only printed, so the call handling still goes on.
            LogUtils.info(MyMessageReceiver.class, "getPushService===>"+YoulibaoApplication.getInstance().getPushService());
            try {
                YoulibaoApplication.getInstance().getPushService().clearNotifications();
            }catch (Exception e){
                e.printStackTrace();
            }
            // As in the locked branch, the flag is raised before the freshness test so duplicate
            // call pushes are ignored.
            Constants.ringFlag = true;
            LogUtils.info(MyMessageReceiver.class, "System.currentTimeMillis()/1000:"+System.currentTimeMillis() / 1000);
            LogUtils.info(MyMessageReceiver.class, "yyyyyyy:"+((System.currentTimeMillis() / 1000) - Long.parseLong(extraMap.get("callin_time"))));
                // Same 31-second freshness rule as above; an age of 30 rings and an age of 31 goes
                // to the visit list.
                if (((System.currentTimeMillis() / 1000) - Long.parseLong(extraMap.get("callin_time"))) < 31) {
                    try {
                        if (Settings.isLogin()) {
                            wakeUpAndUnlock(context);
                            Intent i = new Intent(context, RingActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                            }
                            i.putExtra(Constants.EXTRA_LOBBY_ID, extraMap.get("lobby_id"));
                            i.putExtra(Constants.EXTRA_ROOM_ID, extraMap.get("room_id"));
                            i.putExtra(Constants.EXTRA_CITY_NAME, extraMap.get("city_1") + extraMap.get("city_2") + extraMap.get("city_3"));
                            i.putExtra(Constants.EXTRA_COMMUNITY_NAME, extraMap.get("community_name"));
                            i.putExtra(Constants.EXTRA_LOBBY_NAME, extraMap.get("lobby_name"));
                            i.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, extraMap.get("width"));
                            i.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, extraMap.get("height"));
                            context.startActivity(i);
                        }
                    } catch (Exception e) {
                        LogUtils.error(MyMessageReceiver.class, "跳转activity 出错");
                        e.printStackTrace();
                    }
                }else{
                    if (Settings.isLogin()) {
                        Intent i = new Intent(context, VisitingListActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Constants.ringFlag = false;
                        context.startActivity(i);
                    }
                }
            }else if(extraMap.get("MsgType").equals("AppLogout")){
            // Logout clears the call flag, announces the logout with an ordinary broadcast of
            // Constants.ACTION_APP_LOGOUT, and then clears shown notifications, printing any
            // failure.
            Constants.ringFlag = false;
            Intent intent = new Intent(Constants.ACTION_APP_LOGOUT);
            context.sendBroadcast(intent);
            try {
                YoulibaoApplication.getInstance().getPushService().clearNotifications();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(extraMap.get("MsgType").equals("IndoorAlarm")){
            // An alarm also clears ringFlag, so a later call push is not blocked.
            Constants.ringFlag = false;
            try {
                if (Settings.isLogin()) {
                    // This intent is built and started on the application instance rather than the
                    // callback context; NEW_TASK is still required from a non-Activity context.
                    Intent i = new Intent(YoulibaoApplication.getInstance(), IndoorAlarmListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    YoulibaoApplication.getInstance().startActivity(i);
                }

            } catch (Exception e) {
                LogUtils.error(MyMessageReceiver.class, "跳转activity 出错");
                e.printStackTrace();
            }
        }
    }

    /**
     * Messages delivered through this callback are only logged; none of the MsgType routing
     * applies to them.
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // 处理推送消息
        String messageId = cPushMessage.getMessageId();
        String title = cPushMessage.getTitle();
        String content = cPushMessage.getContent();
        LogUtils.info(MyMessageReceiver.class,"onMessage, messageId: " + messageId + ", title: " + title + ", content:" + content);
    }

    /**
     * Removal of a notification triggers nothing here.
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
    }



    /**
     * Runs when the user opens a notification. Here extraMap is a JSON string, which JsonUtils
     * turns into a RecevicerQuery whose getters replace the map lookups. There is no lock-screen
     * split, so every fresh call goes through wakeUpAndUnlock.
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        LogUtils.info(MyMessageReceiver.class,"onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        LogUtils.info(MyMessageReceiver.class,"onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        RecevicerQuery recevicerQuery = JsonUtils.fromJson(extraMap, RecevicerQuery.class);
        LogUtils.info(MyMessageReceiver.class,"RecevicerQuery:" + recevicerQuery.toString());
        // Only a call push carries callin_time; logout and alarm pushes log 0.
        long callAge = recevicerQuery.getCallin_time() == null ? 0 : (System.currentTimeMillis() / 1000) - Long.parseLong(recevicerQuery.getCallin_time());
        LogUtils.info(MyMessageReceiver.class, "yyyyyyy:"+callAge);
        // getMsgType must return non-null, since equals is called on it directly. As elsewhere, a
        // second call push is ignored while ringFlag is set.
        if(recevicerQuery.getMsgType().equals("AppCallin")&&!Constants.ringFlag) {
            Constants.ringFlag = true;
            LogUtils.info(MyMessageReceiver.class, "System.currentTimeMillis()/1000:"+System.currentTimeMillis() / 1000);
            // Unlike the guarded age computed above, this parse has no null check, so a call push
            // opened here must carry callin_time.
            LogUtils.info(MyMessageReceiver.class, "yyyyyyy:"+((System.currentTimeMillis() / 1000) - Long.parseLong(recevicerQuery.getCallin_time())));
                // Same rule as in onNotification: an age under 31 seconds opens the ring screen,
                // and anything older opens the visit list.
                if (((System.currentTimeMillis() / 1000) - Long.parseLong(recevicerQuery.getCallin_time())) < 31) {
                    try {
                        if (Settings.isLogin()) {
                            // As in the other call paths, the screen is woken and the keyguard
                            // disabled before RingActivity is started.
                            wakeUpAndUnlock(context);
                            Intent i = new Intent(context, RingActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                            }
                            i.putExtra(Constants.EXTRA_LOBBY_ID, recevicerQuery.getLobby_id());
                            i.putExtra(Constants.EXTRA_ROOM_ID, recevicerQuery.getRoom_id());
                            // The city parts are concatenated the same way, so an absent part
                            // shows up as null in the name.
                            i.putExtra(Constants.EXTRA_CITY_NAME, recevicerQuery.getCity_1() + recevicerQuery.getCity_2() + recevicerQuery.getCity_3());
                            i.putExtra(Constants.EXTRA_COMMUNITY_NAME, recevicerQuery.getCommunity_name());
                            i.putExtra(Constants.EXTRA_LOBBY_NAME, recevicerQuery.getLobby_name());
                            i.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, recevicerQuery.getWidth());
                            i.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, recevicerQuery.getHeight());
                            context.startActivity(i);
                        }
                    } catch (Exception e) {
                        LogUtils.error(MyMessageReceiver.class, "跳转activity 出错");
                        e.printStackTrace();
                    }
                } else {
                    if (Settings.isLogin()) {
                        // The intent is built on the application instance but started through the
                        // callback context.
                        Intent i = new Intent(YoulibaoApplication.getInstance(), VisitingListActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // ringFlag is cleared here only when the user is logged in, inside the
                        // login check.
                        Constants.ringFlag = false;
                        context.startActivity(i);
                    }
                }
        }else if(recevicerQuery.getMsgType().equals("AppLogout")){
            // Same logout steps as in onNotification: the flag is cleared, the logout is
            // broadcast, and notifications are cleared with any failure printed.
            Constants.ringFlag = false;
            Intent intent = new Intent(Constants.ACTION_APP_LOGOUT);
            context.sendBroadcast(intent);
            try {
                YoulibaoApplication.getInstance().getPushService().clearNotifications();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(recevicerQuery.getMsgType().equals("IndoorAlarm")){
            Constants.ringFlag = false;
            try {
                if (Settings.isLogin()) {
                    // The alarm list here is built and started with the callback context.
                    Intent i = new Intent(context, IndoorAlarmListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } catch (Exception e) {
                LogUtils.error(MyMessageReceiver.class, "跳转activity 出错");
                e.printStackTrace();
            }
        }
    }

    /**
     * Clicks on notifications that carry no configured action are only logged.
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        LogUtils.info(MyMessageReceiver.class,"onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    /**
     * Called when a notification arrives while the app is in front. It repeats onNotification's
     * routing, but the notification-clearing step sits in the locked branch instead of the
     * unlocked one. openType, openActivity and openUrl are only logged.
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // As in onNotification, this lock state is used only for logging; the branches query the
        // keyguard again.
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = keyguardManager.inKeyguardRestrictedInputMode();
        String text = locked?"锁屏了":"屏幕亮着的";
        Log.i("MPS:AgooMessageReceiver", "text: "+text);
        LogUtils.info(MyMessageReceiver.class,"onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);

        // MsgType must be present here too, because each branch calls equals on the looked-up
        // value.
        if(extraMap.get("MsgType").equals("AppCallin")&&!Constants.ringFlag&&keyguardManager.inKeyguardRestrictedInputMode()) {
            //手机锁屏执行弹出
            Log.i("MPS:AgooMessageReceiver", "onReceive:锁屏了 ");
            LogUtils.info(MyMessageReceiver.class, "getPushService===>"+YoulibaoApplication.getInstance().getPushService());
            try {
                // Clearing failures are printed and do not stop the call handling that follows.
                YoulibaoApplication.getInstance().getPushService().clearNotifications();
            }catch (Exception e){
                e.printStackTrace();
            }
            Constants.ringFlag = true;
            LogUtils.info(MyMessageReceiver.class, "System.currentTimeMillis()/1000:"+System.currentTimeMillis() / 1000);
            LogUtils.info(MyMessageReceiver.class, "yyyyyyy:"+((System.currentTimeMillis() / 1000) - Long.parseLong(extraMap.get("callin_time"))));
                // The age test and the 31-second limit match the other two callbacks.
                if (((System.currentTimeMillis() / 1000) - Long.parseLong(extraMap.get("callin_time"))) < 31) {
                    try {
                        if (Settings.isLogin()) {
                            wakeUpAndUnlock(context);
                            Intent i = new Intent(context, RingActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                            }
                            i.putExtra(Constants.EXTRA_LOBBY_ID, extraMap.get("lobby_id"));
                            i.putExtra(Constants.EXTRA_ROOM_ID, extraMap.get("room_id"));
                            i.putExtra(Constants.EXTRA_CITY_NAME, extraMap.get("city_1") + extraMap.get("city_2") + extraMap.get("city_3"));
                            i.putExtra(Constants.EXTRA_COMMUNITY_NAME, extraMap.get("community_name"));
                            i.putExtra(Constants.EXTRA_LOBBY_NAME, extraMap.get("lobby_name"));
                            i.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, extraMap.get("width"));
                            i.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, extraMap.get("height"));
                            context.startActivity(i);
                        }
                    } catch (Exception e) {
                        LogUtils.error(MyMessageReceiver.class, "跳转activity 出错");
                        e.printStackTrace();
                    }
                } else {
                    if (Settings.isLogin()) {
                        Intent i = new Intent(context, VisitingListActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Constants.ringFlag = false;
                        context.startActivity(i);
                    }
                }
        }else if(extraMap.get("MsgType").equals("AppCallin")&&!Constants.ringFlag&&!keyguardManager.inKeyguardRestrictedInputMode()) {
            //手机未锁屏执行弹出
            Constants.ringFlag = true;
                // The unlocked branch neither clears notifications nor logs the age. It still
                // raises ringFlag before this test.
                if (((System.currentTimeMillis() / 1000) - Long.parseLong(extraMap.get("callin_time"))) < 31) {
                    try {
                        if (Settings.isLogin()) {
                            // wakeUpAndUnlock runs even though the screen is unlocked, so the
                            // static keyguardLock is replaced here as well.
                            wakeUpAndUnlock(context);
                            Intent i = new Intent(context, RingActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                            }
                            i.putExtra(Constants.EXTRA_LOBBY_ID, extraMap.get("lobby_id"));
                            i.putExtra(Constants.EXTRA_ROOM_ID, extraMap.get("room_id"));
                            i.putExtra(Constants.EXTRA_CITY_NAME, extraMap.get("city_1") + extraMap.get("city_2") + extraMap.get("city_3"));
                            i.putExtra(Constants.EXTRA_COMMUNITY_NAME, extraMap.get("community_name"));
                            i.putExtra(Constants.EXTRA_LOBBY_NAME, extraMap.get("lobby_name"));
                            i.putExtra(Constants.EXTRA_LOBBY_VIDEO_WIDTH, extraMap.get("width"));
                            i.putExtra(Constants.EXTRA_LOBBY_VIDEO_HEIGHT, extraMap.get("height"));
                            context.startActivity(i);
                        }
                    } catch (Exception e) {
                        LogUtils.error(MyMessageReceiver.class, "跳转activity 出错");
                        e.printStackTrace();
                    }
                } else {
                    // ringFlag is cleared before the login check here, so a stale call releases
                    // the flag even when no activity is started.
                    Constants.ringFlag = false;
                    if (Settings.isLogin()) {
                        Intent i = new Intent(context, VisitingListActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }
        }else if(extraMap.get("MsgType").equals("AppLogout")){
            // In this callback a logout only broadcasts; ringFlag and the shown notifications are
            // left as they are.
            Intent intent = new Intent(Constants.ACTION_APP_LOGOUT);
            context.sendBroadcast(intent);
        }else if(extraMap.get("MsgType").equals("IndoorAlarm")){
            Constants.ringFlag = false;
            try {
                if (Settings.isLogin()) {
                    // The intent is built on the application instance but started through the
                    // callback context.
                    Intent i = new Intent(YoulibaoApplication.getInstance(), IndoorAlarmListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } catch (Exception e) {
                LogUtils.error(MyMessageReceiver.class, "跳转activity 出错");
                e.printStackTrace();
            }
        }
    }

    /** The lock screen put aside for a call; RingActivity brings it back when the call screen closes. */
    public static KeyguardManager.KeyguardLock keyguardLock;

    // 解除锁屏并点亮屏幕
    public void wakeUpAndUnlock(Context context) {
        // A new named KeyguardLock is stored in the static field on each call, replacing any
        // earlier one, so the same object can later be re-enabled by whoever reads the field.
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("unLock");
        keyguardLock.disableKeyguard();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquire turn the screen on. Releasing right away leaves the
        // screen under its normal timeout, so no wake lock is held after this method returns.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "com.bradator.youlibao:bright");
        wakeLock.acquire();
        wakeLock.release();
    }

}
