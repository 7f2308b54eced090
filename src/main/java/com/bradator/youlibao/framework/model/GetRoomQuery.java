/*
 * Reply to the room list request: the rows sit next to the inherited code and message, under field
 * names that match the reply's keys.
 */
package com.bradator.youlibao.framework.model;

import com.bradator.youlibao.framework.Settings;

import java.util.List;

/**
 * The rooms of a phone number; INFO_URL records an uploaded photo of a room.
 */
public class GetRoomQuery extends CommondQuery {
    /**
     * Both URLs are built once, when the class loads, from the server URL resource.
     */
    public static final String URL = Settings.getServerUrl() + "/room/list";
    public static final String INFO_URL = Settings.getServerUrl() + "/photo/add";

    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    /**
     * One room: its id and its building and room name.
     */
    public static class Rows {
        private String room_id;
        private String build_room_name;

        public String getRoom_id() {
            return room_id;
        }

        public String getBuild_room_name() {
            return build_room_name;
        }
    }
}
