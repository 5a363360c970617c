// Stand-in for the game SDK's JSON helper (outside code that can't be had); hands on to Gson.
package com.nexon.core.util;

import com.google.gson.Gson;

public class NXJsonUtil {
    private static final Gson gson = new Gson();

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromObject(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
