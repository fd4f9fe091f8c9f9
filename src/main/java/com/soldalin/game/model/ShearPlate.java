/*
 * Gson model holding the text to copy and a tip message.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class ShearPlate {

    /**
     * tip : 复制成功
     * content : 这是一段可以粘贴的文字
     */

    @SerializedName("tip")
    public String tip;
    @SerializedName("content")
    public String content;

}
