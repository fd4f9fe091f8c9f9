package com.norrovex.adbase.model;

import com.norrovex.adbase.type.ADVendorType;

/**
 * 某平台某类广告的广告位（来自广告位配置文件）
 */
public class AdVendorEntry {

    private final ADVendorType vendorType;
    private final String posId;
    private final int style;

    public AdVendorEntry(ADVendorType vendorType, String posId, int style) {
        this.vendorType = vendorType;
        this.posId = posId;
        this.style = style;
    }

    public ADVendorType getVendorType() {
        return vendorType;
    }

    public String getPosId() {
        return posId;
    }

    public int getStyle() {
        return style;
    }
}
