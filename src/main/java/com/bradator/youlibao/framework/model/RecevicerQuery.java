/*
 * Holds a push's extras under their key names, including the capitalised MsgType. Every value is a
 * String, width and height included, so callers convert numbers themselves.
 */
package com.bradator.youlibao.framework.model;

/**
 * The extras of a push, as JSON.
 */
public class RecevicerQuery {
    private String MsgType;
    private String callin_time;
    private String lobby_id;
    private String room_id;
    private String city_1;
    private String city_2;
    private String city_3;
    private String community_name;
    private String lobby_name;
    private String width;
    private String height;

    public String getMsgType() {
        return MsgType;
    }

    public String getCallin_time() {
        return callin_time;
    }

    public String getLobby_id() {
        return lobby_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getCity_1() {
        return city_1;
    }

    public String getCity_2() {
        return city_2;
    }

    public String getCity_3() {
        return city_3;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public String getLobby_name() {
        return lobby_name;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // The three city parts are joined with no separator, so "A", "B", "C" print as "ABC", and
        // a null part prints as "null".
        return "RecevicerQuery{MsgType=" + MsgType + ", callin_time=" + callin_time + ", lobby_id=" + lobby_id
                + ", room_id=" + room_id + ", city=" + city_1 + city_2 + city_3 + ", community_name=" + community_name
                + ", lobby_name=" + lobby_name + ", width=" + width + ", height=" + height + "}";
    }
}
