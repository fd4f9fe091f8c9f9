package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * app切后台从后台切换到前台获取cid的信息
 */
public class AppCidModel {

    /**
     * 是否存在重置恢复中 0:不存在 1：存在
     */
    @SerializedName("re_attr")
    public int re_attr = 0;
}
