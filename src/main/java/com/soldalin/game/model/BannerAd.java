/*
 * Gson model telling whether a banner shows in a named scene, plus an isNewImage flag.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class BannerAd {

    @SerializedName("sceneName")
    public String sceneName;

    @SerializedName("show")
    public boolean show;

    @SerializedName("isNewImage")
    public boolean isNewImage;
}
