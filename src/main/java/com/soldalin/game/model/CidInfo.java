package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * app 避免启动时，多次请求接口缓存的信息
 */
public class CidInfo {

    // 激活类型 0:首次激活 1:异常页激活 2:重置激活
    @SerializedName("cid")
    public String cid = "0";

    /**
     * Like cid and re_attr, at and st default to "0"; re_attr is a string here but an int in
     * AppCidModel.
     */
    @SerializedName("at")
    public String at = "0";

    @SerializedName("st")
    public String st = "0";

    // 是否存在重置恢复中， 0:不存在 1：存在
    @SerializedName("re_attr")
    public String re_attr = "0";
}
