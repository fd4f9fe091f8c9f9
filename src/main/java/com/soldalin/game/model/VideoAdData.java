/*
 * Gson model of a video ad result: whether it finished, whether it loaded, and an error message.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class VideoAdData {

    /**
     * isVideoEnd : true
     * isLoad : false
     * errorMsg : 错误消息
     */

    @SerializedName("isVideoEnd")
    public boolean isVideoEnd;
    @SerializedName("isLoad")
    public boolean isLoad;
    @SerializedName("errorMsg")
    public String errorMsg;

}
