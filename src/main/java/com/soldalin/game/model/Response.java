/*
 * Gson envelope whose data is typed T. ComposeResponse treats any code other than success as an
 * error.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的统一结构 {code, msg, data}
 */
public class Response<T> {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public T data;
}
