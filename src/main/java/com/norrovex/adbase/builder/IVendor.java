package com.norrovex.adbase.builder;

import com.norrovex.adbase.type.ADVendorType;

/**
 * 一个广告平台的配置
 */
public interface IVendor {

    ADVendorType getAdVendorType();

    String getAppId();

    /** {宽, 高}，没有设置时为 null */
    int[] getBannerWH();

    /** {宽, 高}，没有设置时为 null */
    int[] getDialogWH();
}
