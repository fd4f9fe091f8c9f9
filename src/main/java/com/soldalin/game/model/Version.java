/*
 * Update information parsed by Gson, plus local download state. status starts at INIT and percent
 * at 0; setStatus and setPercent change them while a download runs, and isStatus compares the
 * current status. needWifi and isForce turn the int flags into booleans.
 */
package com.soldalin.game.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldalin.game.R;
import com.soldalin.game.app.App;

/**
 * 版本信息
 */
public class Version {
    public enum DownloadStatus{
        INIT, //初始状态
        DOING,
        DONE,
    }

    public void setStatus(DownloadStatus status){
        this.status = status;
    }

    public boolean isStatus(DownloadStatus status){
        // Enum constants are singletons, so comparing references is enough.
        return this.status == status;
    }

    /**
     * completeText文案内容;
     * forceUpdate:1表示强制更新
     * url:是版本包地址
     * needWifi 0是不仅wifi   非0才用wifi
     */
    @SerializedName("completeText")
    public String completeText;
    @SerializedName("needWifi")
    public int needWifi;
    @SerializedName("confirmText")
    public String confirmText;
    @SerializedName("forceUpdate")
    public int forceUpdate;
    @SerializedName("infoCode")
    public String infoCode;
    @SerializedName("md5")
    public String md5;

    @SerializedName("url")
    public String downUrl;

    @SerializedName("cancelText")
    public String cancelText;
    @SerializedName("title")
    public String title;

    public DownloadStatus status = DownloadStatus.INIT;
    // 进度
    public long percent;



    public boolean needWifi(){
        // Any nonzero value means Wi-Fi is required, and 0 means any network.
        return needWifi != 0;
    }


    public boolean isForce(){
        // Only exactly 1 forces the update; other nonzero values do not.
        return forceUpdate == 1;
    }


    public void setPercent(long percent) {
        this.percent = percent;
    }

    public String getCompleteText() {
        // Falls back to the dialog_download_version_success string when completeText is null or
        // empty.
        return !TextUtils.isEmpty(completeText) ? completeText : App.getInstance().getString(R.string.dialog_download_version_success);
    }
}
