/*
 * Gson model that carries the scene and the subPortal string for a video request.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class VideoParams {

    /**
     * scene : loginBtn
     */
    // 场景
    @SerializedName("scene")
    public String scene;

    @SerializedName("subPortal")
    public String subPortal;
}
