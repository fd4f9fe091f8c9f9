/*
 * Vendors, each with one short name used as the key in the config file, by Gson when parsing
 * layers, and to derive the loader class, e.g. "gdt" gives com.norrovex.ad.gdt.GDTLoaderImpl.
 */
package com.norrovex.adbase.type;

import com.google.gson.annotations.SerializedName;

/**
 * 广告平台；vendor 是它在广告位配置、服务器分层配置和日志里的名字
 */
public enum ADVendorType {
    @SerializedName("csj") CSJ("csj"),
    @SerializedName("gdt") GDT("gdt"),
    @SerializedName("yky") YKY("yky"),
    @SerializedName("ks") KUAI_SHOU("ks"),
    @SerializedName("admob") ADMOB("admob");

    private final String vendor;

    ADVendorType(String vendor) {
        this.vendor = vendor;
    }

    public String getVendor() {
        return vendor;
    }
}
