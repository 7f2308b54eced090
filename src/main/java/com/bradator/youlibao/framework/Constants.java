/*
 * Holds the intent extra keys and broadcast action names shared across the app, plus one mutable
 * flag. SocketTask sends the server's replies and pushed events under the ACTION_ names, limited
 * to this app's package. BaseActivity listens for ACTION_APP_LOGOUT. ringFlag is a plain static
 * field that any code checking for a call reads and writes.
 */
package com.bradator.youlibao.framework;

/**
 * Shared flags, intent extras and broadcast actions.
 */
public class Constants {
    /** True while a call screen is ringing or open, so a second call push is not shown. */
    public static boolean ringFlag = false;

    /**
     * SocketTask fills EXTRA_LOBBY_IMAGE, EXTRA_LOBBY_THUMB and EXTRA_USER_ID with the text after
     * the event name, so the line "LOBBY_THUMB abc" gives the extra "abc".
     */
    public static final String EXTRA_LOBBY_ID = "lobby_id";
    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_CITY_NAME = "city_name";
    public static final String EXTRA_COMMUNITY_NAME = "community_name";
    public static final String EXTRA_LOBBY_NAME = "lobby_name";
    public static final String EXTRA_LOBBY_VIDEO_WIDTH = "lobby_video_width";
    public static final String EXTRA_LOBBY_VIDEO_HEIGHT = "lobby_video_height";
    public static final String EXTRA_LOBBY_IMAGE = "lobby_image";
    public static final String EXTRA_LOBBY_THUMB = "lobby_thumb";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_IP_CAMERA_TYPE = "ip_camera_type";

    /**
     * Each open screen built on BaseActivity clears the session and closes when this action
     * arrives.
     */
    public static final String ACTION_APP_LOGOUT = "com.bradator.youlibao.APP_LOGOUT";
    /**
     * Each command has a SUCCESS and a FAILURE action: SUCCESS when the server answers OK, FAILURE
     * on any other answer or when the command could not be sent.
     */
    public static final String ACTION_OPEN_DOOR_SUCCESS = "com.bradator.youlibao.OPEN_DOOR_SUCCESS";
    public static final String ACTION_OPEN_DOOR_FAILURE = "com.bradator.youlibao.OPEN_DOOR_FAILURE";
    public static final String ACTION_LOBBY_IMAGE = "com.bradator.youlibao.LOBBY_IMAGE";
    public static final String ACTION_LOBBY_THUMB = "com.bradator.youlibao.LOBBY_THUMB";
    public static final String ACTION_CALL_ON_SUCCESS = "com.bradator.youlibao.CALL_ON_SUCCESS";
    public static final String ACTION_CALL_ON_FAILURE = "com.bradator.youlibao.CALL_ON_FAILURE";
    public static final String ACTION_CALL_OFF_SUCCESS = "com.bradator.youlibao.CALL_OFF_SUCCESS";
    public static final String ACTION_CALL_OFF_FAILURE = "com.bradator.youlibao.CALL_OFF_FAILURE";
    /**
     * Events the server pushes without a command; LOBBY_CALL_ON and LOBBY_CALL_OFF carry no
     * extras.
     */
    public static final String ACTION_LOBBY_CALL_ON = "com.bradator.youlibao.LOBBY_CALL_ON";
    public static final String ACTION_LOBBY_CALL_OFF = "com.bradator.youlibao.LOBBY_CALL_OFF";
    public static final String ACTION_APP_CALL_ON = "com.bradator.youlibao.APP_CALL_ON";
}
