package com.bradator.youlibao.framework.model;

import com.bradator.youlibao.framework.Settings;

/**
 * How many photos a room may still take.
 */
public class GetPhotoCountQuery extends CommondQuery {
    public static final String URL = Settings.getServerUrl() + "/photo/count";

    private int count;

    public int getCount() {
        return count;
    }
}
