/*
 * Implemented by the app to fill a builder and start the SDK.
 */
package com.norrovex.adbase.builder;

import android.app.Application;

/**
 * 应用实现它来配置并初始化广告 SDK
 */
public interface IADSDKInitial {

    void init(Application application, ADSDKBuilder.Builder builder);
}
