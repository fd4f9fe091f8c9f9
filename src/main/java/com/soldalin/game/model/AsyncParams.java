/*
 * Gson model for asynchronous activation parameters: cid, at and st default to "0", while token,
 * uuid and ct stay null unless set.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class AsyncParams {

    // 激活类型 0:首次激活 1:异常页激活 2:重置激活
    @SerializedName("cid")
    public String cid = "0";

    @SerializedName("at")
    public String at = "0";

    @SerializedName("st")
    public String st = "0";

    // app异步最后那快的三个字段
    @SerializedName("token")
    public String token;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("ct")
    public String ct;

}
