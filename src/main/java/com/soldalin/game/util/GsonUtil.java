/*
 * Parsing and the callback both run on the caller's thread with a new Gson each time, and the
 * listener is called once per call, with null when Gson throws.
 */
package com.soldalin.game.util;

import com.google.gson.Gson;

public class GsonUtil {

    public interface OnDataListener<T> {
        void onData(T data);
    }

    /**
     * 解析json，解析失败时回调null
     */
    public static <T> void getData(String json, Class<T> clazz, OnDataListener<T> listener) {
        T data = null;
        try {
            data = new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.onData(data);
    }
}
