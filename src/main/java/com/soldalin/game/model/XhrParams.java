/*
 * Gson model of a request, given as a url, a params string and a tag.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class XhrParams {

    /**
     * tag : activeLogin
     */
    @SerializedName("params")
    public String params;
    @SerializedName("tag")
    public String tag;
    @SerializedName("url")
    public String url;

}
