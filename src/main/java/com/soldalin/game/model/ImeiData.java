/*
 * Gson model of device identifiers. The constructor sets only imei and mac, so the install and
 * click times stay 0, and the message and DeviceDetailInfo stay null until assigned.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

public class ImeiData {


    @SerializedName("imei")
    public String imei;

    @SerializedName("mac")
    public String mac;

    @SerializedName("huaweiInstallTime")
    public long huaweiInstallTime;

    @SerializedName("huaweiClickTime")
    public long huaweiClickTime;

    @SerializedName("huaweiMsg")
    public String huaweiMsg;

    @SerializedName("deviceDetailInfo")
    public DeviceDetailInfo deviceDetailInfo;

    public ImeiData(String imei, String mac) {
        this.imei = imei;
        this.mac = mac;
    }
}
