package com.bradator.youlibao.framework.utility;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {
    private static final Gson gson = new Gson();

    /** The object the JSON text describes, or null when the text is not such JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtils.error(JsonUtils.class, e.toString());
            return null;
        }
    }
}
