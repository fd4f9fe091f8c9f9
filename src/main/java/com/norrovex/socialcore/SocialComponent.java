/*
 * Entry point for sharing and third-party login: both look up the platform's config by name,
 * create a fresh platform instance by reflection and pass the call on. initSdk must run first to
 * supply the name-to-config map; an unknown name, a null class or a failed instantiation reports
 * FAIL to the listener, and the call stops there.
 */
package com.norrovex.socialcore;

import android.app.Activity;
import android.util.Log;

import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.callback.ResultParams;
import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.platform.IPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享和第三方登录入口：按平台名找到注册的平台并交给它处理
 */
public class SocialComponent {

    private static final String TAG = "SocialComponent";
    private static final SocialComponent instance = new SocialComponent();

    private boolean debug;
    private Map<String, PlatformConfig> configs = new HashMap<>();

    public static void initSdk(boolean debug, Map<String, PlatformConfig> configs) {
        instance.debug = debug;
        // The map is stored as given, so later changes by the caller change which platforms
        // resolve.
        instance.configs = configs;
    }

    public static SocialComponent getInstance() {
        return instance;
    }

    public void share(Activity activity, String platform, String funcName, ShareEntity entity, ResultListener listener) {
        IPlatform p = create(platform, funcName, listener);
        if (p != null) p.share(activity, funcName, entity, listener);
    }

    public void login(Activity activity, String platform, String funcName, ResultListener listener) {
        IPlatform p = create(platform, funcName, listener);
        if (p != null) p.login(activity, funcName, listener);
    }

    private IPlatform create(String platform, String funcName, ResultListener listener) {
        if (debug) Log.d(TAG, platform + " " + funcName);
        PlatformConfig config = configs.get(platform);
        try {
            // Each call creates its own instance; nothing is cached between share and login calls.
            return config.platformClass.newInstance();
        } catch (Exception e) {
            listener.onResult(new ResultParams(ResultParams.FAIL, "平台未注册: " + platform, new HashMap<String, Object>()));
            return null;
        }
    }
}
