/*
 * Serializable Gson model of share content: title, description, icon and url. The JSON key bs maps
 * to scaleSize, and showWXFavorite is a flag.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps older serialized forms loadable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -6557397976006033748L;
    /**
     * title : 测试
     * des : 这是一个设置的测试来测试的广告
     * icon : .../icon.png
     * url : www.baidu.com
     * bs : 24
     */

    @SerializedName("title")
    public String title;
    @SerializedName("des")
    public String des;
    @SerializedName("icon")
    public String icon;
    @SerializedName("url")
    public String url;
    @SerializedName("bs")
    public int scaleSize;

    /**
     * showWXFavorite: false,
     */
    @SerializedName("showWXFavorite")
    public boolean showWXFavorite;


}
