/*
 * Pairs an IPlatform implementation class with its app id and redirect URL. create fixes the
 * class, and the chained setters fill in the rest and return the same object.
 */
package com.norrovex.socialcore.model;

import com.norrovex.socialcore.platform.IPlatform;

/**
 * 平台配置：平台实现类和它的appId、回调地址
 */
public class PlatformConfig {

    /**
     * The class is final once create runs. appId and redirectUrl stay public, can be changed, and
     * are null until set.
     */
    public final Class<? extends IPlatform> platformClass;
    public String appId;
    public String redirectUrl;

    private PlatformConfig(Class<? extends IPlatform> platformClass) {
        this.platformClass = platformClass;
    }

    public static PlatformConfig create(Class<? extends IPlatform> platformClass) {
        return new PlatformConfig(platformClass);
    }

    public PlatformConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public PlatformConfig setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }
}
