/*
 * Holds the SDK configuration that its nested Builder fills in. build passes it straight to
 * InitializeManager.init, which reads the application, the config asset path and the vendors at
 * once, so every setter must run before build. Outside this class the fields can only be read
 * through the getters.
 */
package com.norrovex.adbase.builder;

import android.app.Application;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.type.ADStrategy;

/**
 * 广告 SDK 配置；Builder.build() 用它初始化 SDK
 */
public class ADSDKBuilder {

    private Application application;
    private String adConfigAssetsPath;
    private HelperBuilder helperBuilder;
    private String apkChannel;
    private boolean debug;
    /**
     * Starts as an empty array, so without setADVendorsOrder init creates no loaders and ADLoader
     * skips every vendor.
     */
    private IVendor[] vendors = new IVendor[0];
    private boolean screenVertical;

    public Application getApplication() {
        return application;
    }

    public String getAdConfigAssetsPath() {
        return adConfigAssetsPath;
    }

    public HelperBuilder getHelperBuilder() {
        return helperBuilder;
    }

    public String getApkChannel() {
        return apkChannel;
    }

    public boolean isDebug() {
        return debug;
    }

    public IVendor[] getVendors() {
        return vendors;
    }

    public boolean isScreenVertical() {
        return screenVertical;
    }

    public static class Builder {

        /**
         * Each Builder owns one ADSDKBuilder and build returns that same object, so calling build
         * twice runs init again on it.
         */
        private final ADSDKBuilder sdkBuilder = new ADSDKBuilder();

        public Builder with(Application application) {
            sdkBuilder.application = application;
            return this;
        }

        /** 广告位配置文件（assets 下的路径） */
        public Builder setAdConfigAssetsPath(String path) {
            sdkBuilder.adConfigAssetsPath = path;
            return this;
        }

        public Builder setHelperBuilder(HelperBuilder helperBuilder) {
            sdkBuilder.helperBuilder = helperBuilder;
            return this;
        }

        public Builder setMainActivityName(String name) {
            return this;
        }

        public Builder setApkChannel(String channel) {
            sdkBuilder.apkChannel = channel;
            return this;
        }

        public Builder isDebug(boolean debug) {
            sdkBuilder.debug = debug;
            return this;
        }

        public Builder isMainProcess(boolean mainProcess) {
            return this;
        }

        /** 平台及其默认顺序 */
        public Builder setADVendorsOrder(IVendor[] vendors) {
            // Stored as given, not copied; its order is the load order ADLoader falls back to when
            // no stratified model is set.
            sdkBuilder.vendors = vendors;
            return this;
        }

        public Builder isScreenVertical(boolean vertical) {
            sdkBuilder.screenVertical = vertical;
            return this;
        }

        /** 只有分层优先级一种策略 */
        public Builder setADStrategy(ADStrategy strategy) {
            return this;
        }

        public ADSDKBuilder build() {
            // Initialisation runs inside build on the calling thread, including the asset read and
            // each vendor's initSDK.
            InitializeManager.getInstance().init(sdkBuilder);
            return sdkBuilder;
        }
    }
}
