/*
 * Fluent builder that is also its own IVendor. build returns this, so the same mutable object goes
 * into the vendor list, and setters called later still change what InitializeManager reads.
 */
package com.norrovex.adbase.builder;

import com.norrovex.adbase.type.ADVendorType;

/**
 * 广告平台配置
 */
public class ADVendorBuilder implements IVendor {

    private String appId;
    private ADVendorType adVendorType;
    private int[] bannerWH;
    private int[] dialogWH;

    public static ADVendorBuilder builder() {
        return new ADVendorBuilder();
    }

    public ADVendorBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public ADVendorBuilder setAdVendorType(ADVendorType adVendorType) {
        this.adVendorType = adVendorType;
        return this;
    }

    /**
     * Each call stores a fresh {width, height} pair; until one is set, getADTypeWH returns null
     * for this vendor.
     */
    public ADVendorBuilder setBannerWH(int width, int height) {
        this.bannerWH = new int[]{width, height};
        return this;
    }

    public ADVendorBuilder setDialogWH(int width, int height) {
        this.dialogWH = new int[]{width, height};
        return this;
    }

    public IVendor build() {
        return this;
    }

    @Override
    public ADVendorType getAdVendorType() {
        return adVendorType;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public int[] getBannerWH() {
        return bannerWH;
    }

    @Override
    public int[] getDialogWH() {
        return dialogWH;
    }
}
