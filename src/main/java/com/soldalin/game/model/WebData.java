/*
 * Serializable page description with a url, a title and two display flags: showTitle defaults to
 * true and useSystemWebView to false. The setters return this, so they can be chained, for example
 * WebData.newInstance(url).setShowTitle(false).
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebData implements Serializable {
    /**
     * title : xxx
     * url : www.baidu.com
     */

    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title = "";
    /**
     * showTitle : true
     */

    @SerializedName("showTitle")
    private boolean showTitle = true;

    /**
     * 默认值为false
     */
    @SerializedName("useSystemWebView")
    private boolean useSystemWebView = false;

    public WebData(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public WebData(String url) {
        // The single-argument form sets an empty title.
        this("", url);
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public WebData setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    /**
     * 设置 使用 系统的WebView
     */
    public WebData setUseSystemWebView(boolean state) {
        this.useSystemWebView = state;
        return this;
    }

    /**
     * 默认值为false
     */
    public boolean isUseSystemWebView() {
        return this.useSystemWebView;
    }

    public static WebData newInstance(String url) {
        return new WebData(url);
    }

    public String getUrl() {
        return url;
    }
}
