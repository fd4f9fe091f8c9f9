/*
 * One position from the config file: a non-empty posId, as getVendorEntry checks, and a style that
 * reads as 0 when absent.
 */
package com.norrovex.adbase.model;

/**
 * 某平台某类广告的广告位（来自广告位配置文件）
 */
public class AdVendorEntry {

    private final String posId;
    private final int style;

    public AdVendorEntry(String posId, int style) {
        this.posId = posId;
        this.style = style;
    }

    public String getPosId() {
        return posId;
    }

    public int getStyle() {
        return style;
    }
}
