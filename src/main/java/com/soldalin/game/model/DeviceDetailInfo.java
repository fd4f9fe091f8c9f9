/*
 * Gson-mapped holder for the device identifiers oaid, vaid, aaid and androidId. Each is read and
 * written under a JSON key that matches its field name.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * 设备标识信息
 */
public class DeviceDetailInfo {

    @SerializedName("oaid")
    public String oaid;

    @SerializedName("vaid")
    public String vaid;

    @SerializedName("aaid")
    public String aaid;

    @SerializedName("androidId")
    public String androidId;

    /**
     * A field that was never set prints as the text null.
     */
    @Override
    public String toString() {
        return "DeviceDetailInfo{" +
                "oaid='" + oaid + '\'' +
                ", vaid='" + vaid + '\'' +
                ", aaid='" + aaid + '\'' +
                ", androidId='" + androidId + '\'' +
                '}';
    }
}
