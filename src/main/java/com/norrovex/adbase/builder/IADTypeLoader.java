/*
 * Contract for each vendor module's loader. InitializeManager creates it by reflection, so it
 * needs a public no-argument constructor, and calls initSDK once; ADLoader then calls loadAD with
 * a proxied callback.
 */
package com.norrovex.adbase.builder;

import android.content.Context;

import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * 一个平台的广告加载器（平台模块里的 com.norrovex.ad.&lt;vendor&gt;.&lt;VENDOR&gt;LoaderImpl）
 */
public interface IADTypeLoader {

    void initSDK(Context context, ADSDKBuilder sdkBuilder);

    /**
     * @param callback 与广告类型对应的回调（ADSplashCallback、ADBannerCallback、ADInsertCallback、ADVideoCallback）
     */
    <Callback> void loadAD(AdParamsBuilder builder, String posId, Callback callback);

    void recycleAD(ADEntry object);
}
