/*
 * Gson-mapped stratified config; layer order becomes ADLoader's vendor order, and a layer's price
 * is added to the shown-ad totals on SHOW_SUCCESS.
 */
package com.norrovex.adbase.model;

import com.google.gson.annotations.SerializedName;
import com.norrovex.adbase.type.ADVendorType;

import java.math.BigDecimal;
import java.util.List;

/**
 * 服务器下发的广告分层配置：ad_close 非 0 关闭广告；layers 按优先级排列平台，price 为该平台一次展示的价值
 */
public class ADStratifiedModel {

    @SerializedName("ad_close")
    public int adClose;

    @SerializedName("layers")
    public List<Layer> layers;

    public static class Layer {
        @SerializedName("vendor")
        public ADVendorType vendor;

        @SerializedName("price")
        public BigDecimal price;
    }
}
