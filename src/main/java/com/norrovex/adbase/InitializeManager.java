/*
 * Holds the SDK's global state after startup: the builder, a main-thread handler, the parsed ad
 * position config and one loader per vendor. init, run from ADSDKBuilder.Builder.build, reads the
 * config asset, then creates each vendor's loader by reflection from a class name built from the
 * vendor's name and lets it initialise its own SDK. ADLoader later asks for a vendor's loader and
 * its position per ad type; the getters that read the builder need init to have run first.
 */
package com.norrovex.adbase;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.model.AdVendorEntry;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.MsgUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * 广告 SDK 的初始化与配置：读取广告位配置文件，为每个配置了的平台创建并初始化其加载器。
 * 平台的加载器在平台模块里（com.norrovex.ad.yky.YKYLoaderImpl），没有模块的平台跳过。
 */
public class InitializeManager {

    private static final String TAG = "STARRY-AD-INIT";
    private static final InitializeManager INSTANCE = new InitializeManager();

    private ADSDKBuilder sdkBuilder;
    private Handler handler;
    private JSONObject adConfig = new JSONObject();
    /**
     * Holds an entry only for vendors whose loader class was found and created; EnumMap keys them
     * by vendor.
     */
    private final Map<ADVendorType, IADTypeLoader> loaders = new EnumMap<>(ADVendorType.class);

    public static InitializeManager getInstance() {
        return INSTANCE;
    }

    public void init(ADSDKBuilder builder) {
        sdkBuilder = builder;
        handler = new Handler(Looper.getMainLooper());
        adConfig = readAdConfig(builder);
        // Cleared so a repeated init drops loaders of vendors that are no longer configured.
        loaders.clear();
        for (IVendor vendor : builder.getVendors()) {
            String vendorName = vendor.getAdVendorType().getVendor();
            // For vendor name "ks" this gives com.norrovex.ad.ks.KSLoaderImpl; Locale.US keeps
            // upper-casing independent of the device language.
            String className = "com.norrovex.ad." + vendorName + "." + vendorName.toUpperCase(Locale.US) + "LoaderImpl";
            try {
                IADTypeLoader loader = (IADTypeLoader) Class.forName(className).newInstance();
                loader.initSDK(builder.getApplication(), builder);
                loaders.put(vendor.getAdVendorType(), loader);
            } catch (ReflectiveOperationException e) {
                ADLog.w(TAG, "no loader for " + vendorName + ": " + MsgUtils.getError(e));
            }
        }
    }

    private JSONObject readAdConfig(ADSDKBuilder builder) {
        // Any exception, from a missing or null asset path, a read error or malformed JSON, leaves
        // an empty config, so every getVendorEntry call returns null.
        try (InputStream in = builder.getApplication().getAssets().open(builder.getAdConfigAssetsPath())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // All bytes are buffered before decoding, so a multi-byte UTF-8 character split across
            // two 4096-byte reads stays intact.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            ADLog.e(TAG, "read ad config failed " + MsgUtils.getError(e));
            return new JSONObject();
        }
    }

    public Application getApplication() {
        return sdkBuilder.getApplication();
    }

    public ADSDKBuilder getSDKBuilder() {
        return sdkBuilder;
    }

    /** 初始化之前为 null */
    public Handler getHandler() {
        return handler;
    }

    public boolean isScreenVertical() {
        return sdkBuilder.isScreenVertical();
    }

    /** 是否在启动后预加载激励视频（配置文件的 rv_init_cache） */
    public boolean enableRVInitCache() {
        return adConfig.optBoolean("rv_init_cache");
    }

    public String getAppId(ADVendorType vendorType) {
        // A vendor type not passed to setADVendorsOrder makes getVendor return null, so this call
        // throws NullPointerException.
        return getVendor(vendorType).getAppId();
    }

    /**
     * 平台为该类广告配置的默认 {宽, 高}：条幅用 bannerWH，弹窗类用 dialogWH；没有设置时为 null
     */
    public int[] getADTypeWH(ADVendorType vendorType, ADType adType) {
        IVendor vendor = getVendor(vendorType);
        // Every type other than BANNER, including DIALOG_BANNER, uses dialogWH.
        return adType == ADType.BANNER ? vendor.getBannerWH() : vendor.getDialogWH();
    }

    public IADTypeLoader getLoader(ADVendorType vendorType) {
        return loaders.get(vendorType);
    }

    /**
     * 配置文件里该平台该类广告的广告位，如 {"yky": {"SPLASH": {"posId": "30001"}}}；没有时为 null
     */
    public AdVendorEntry getVendorEntry(ADVendorType vendorType, ADType adType) {
        JSONObject vendorConfig = adConfig.optJSONObject(vendorType.getVendor());
        JSONObject pos = vendorConfig != null ? vendorConfig.optJSONObject(adType.name()) : null;
        // A position without a non-empty posId counts as unconfigured; style reads as 0 when
        // absent.
        if (pos == null || pos.optString("posId").isEmpty()) {
            return null;
        }
        return new AdVendorEntry(pos.optString("posId"), pos.optInt("style"));
    }

    private IVendor getVendor(ADVendorType vendorType) {
        // Linear scan in the configured order; if a type is listed twice, the first vendor with it
        // wins.
        for (IVendor vendor : sdkBuilder.getVendors()) {
            if (vendor.getAdVendorType() == vendorType) {
                return vendor;
            }
        }
        return null;
    }
}
