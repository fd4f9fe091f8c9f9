/*
 * Pairs a vendor with its ad object so IADTypeLoader.recycleAD receives the ad together with the
 * vendor that made it.
 */
package com.norrovex.adbase.model;

import com.norrovex.adbase.type.ADVendorType;

/**
 * 一条已展示或已缓存的广告及其平台
 */
public class ADEntry {

    private final ADVendorType vendorType;
    private final Object ad;

    public ADEntry(ADVendorType vendorType, Object ad) {
        this.vendorType = vendorType;
        this.ad = ad;
    }

    public ADVendorType getVendorType() {
        return vendorType;
    }
}
