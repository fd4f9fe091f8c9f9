/*
 * Each static method here wraps one kind of ad request. It builds an AdParamsBuilder for an
 * ADType, adding the container for splash, banner and dialog ads, and passes it to
 * ADLoader.loadADAsync. Results go to AppNative or only to the Timber log. The splash path ends in
 * onSplashEnd on both success and error, so the permission step follows whatever the splash does.
 * Reward video results reach the game through onVideoCallback, and its SHOW_SUCCESS log entry is
 * passed on as a separate signal. The two refreshLog methods add key-value pairs that the ad
 * helper carries in later logs.
 */
package com.soldalin.game.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.helper.HelperManager;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.soldalin.game.AppNative;
import com.soldalin.game.model.CidInfo;
import com.soldalin.game.model.UserInfo;
import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用的各类广告请求，结果交给 AppNative
 */
public class ADLoaderUtils {

    /**
     * 开屏广告展示在 container 里；关闭或失败后进入权限步骤
     */
    public static void showSplashAD(Activity activity, FrameLayout container) {
        // The container is made visible before the load so the splash has somewhere to render;
        // onSplashEnd hides it again.
        container.setVisibility(View.VISIBLE);
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(activity, ADType.SPLASH).setContainer(container),
                new ADSplashCallback() {
                    @Override
                    public void onSuccess() {
                        // Success and error both go through onSplashEnd, so a failed splash ends
                        // the same way as a closed one.
                        onSplashEnd(container);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Timber.d("splash error " + code + ", " + msg);
                        onSplashEnd(container);
                    }

                    @Override
                    public void printLog(LogEntry entry) {
                    }
                });
    }

    private static void onSplashEnd(FrameLayout container) {
        // Order matters here: the container is emptied and hidden, then isSplashShow is set, and
        // only then is the permission step requested.
        container.removeAllViews();
        container.setVisibility(View.GONE);
        AppNative.isSplashShow = true;
        AppNative.requestPermissionLocal();
    }

    public static void showBannerAD(Activity activity, ViewGroup container) {
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(activity, ADType.BANNER).setContainer(container),
                new ADBannerCallback() {
                    @Override
                    public void onSuccess(ADEntry entry, int width, int height) {
                        // Only the entry and the height reach the game; the width given by the
                        // callback is not passed on.
                        AppNative.onBannerAdCallback(entry, height);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Banner errors are only logged; the game gets no callback for them.
                        Timber.d("banner error " + code + ", " + msg);
                    }

                    @Override
                    public void printLog(LogEntry entry) {
                    }
                });
    }

    public static void showInsertScreenAD(Activity activity) {
        // ADInsertCallback has no success method, so an interstitial only produces a log line on
        // error.
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(activity, ADType.INSERT_SCREEN),
                new ADInsertCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        Timber.d("insert screen error " + code + ", " + msg);
                    }

                    @Override
                    public void printLog(LogEntry entry) {
                    }
                });
    }

    /**
     * 激励视频；开启了启动预加载时优先展示预加载的那条
     */
    public static void showRewardVideo(Activity activity) {
        // When enableRVInitCache is on, RENDER_REWARD_VIDEO is asked for so the ad cached at
        // startup is shown first; otherwise a fresh REWARD_VIDEO load is made.
        ADType type = InitializeManager.getInstance().enableRVInitCache() ? ADType.RENDER_REWARD_VIDEO : ADType.REWARD_VIDEO;
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(activity, type), new ADVideoCallback() {
            @Override
            public void onSuccess(boolean success) {
                // The first argument true means the video was shown; success says whether the
                // reward was earned, as ADVideoCallback describes.
                AppNative.onVideoCallback(true, success, "");
            }

            @Override
            public void onError(int code, String msg) {
                // On error the game gets shown false, rewarded false and the platform's message.
                AppNative.onVideoCallback(false, false, msg);
            }

            @Override
            public void printLog(LogEntry entry) {
                // SHOW_SUCCESS is the only log entry passed on; it tells the game that the video
                // started, apart from the close result sent by onSuccess.
                if (entry.getLogKey() == LogKey.SHOW_SUCCESS) {
                    AppNative.videoAdLoadSuccessCallback(true, "");
                }
            }

            @Override
            public boolean abortAD(AdParamsBuilder builder) {
                // Returning false means a loaded ad is always shown.
                return false;
            }
        });
    }

    public static void preloadRewardVideo(Activity activity) {
        // Preloading only fills the cache: onSuccess does nothing and errors are logged, so the
        // game hears nothing from it.
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(activity, ADType.PRELOAD_REWARD_VIDEO), new ADVideoCallback() {
            @Override
            public void onSuccess(boolean success) {
            }

            @Override
            public void onError(int code, String msg) {
                Timber.d("preload reward video error " + code + ", " + msg);
            }

            @Override
            public void printLog(LogEntry entry) {
            }

            @Override
            public boolean abortAD(AdParamsBuilder builder) {
                return false;
            }
        });
    }

    public static void preloadDialogAD(Activity activity) {
        // Same pattern as preloadRewardVideo for the dialog ad type: nothing is reported back
        // except a log line on error.
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(activity, ADType.PRELOAD_DIALOG), new ADBannerCallback() {
            @Override
            public void onSuccess(ADEntry entry, int width, int height) {
            }

            @Override
            public void onError(int code, String msg) {
                Timber.d("preload dialog error " + code + ", " + msg);
            }

            @Override
            public void printLog(LogEntry entry) {
            }
        });
    }

    /**
     * 弹窗里的原生广告，有预加载的先用预加载的
     */
    public static void showDialogAD(Activity activity, ViewGroup container) {
        // The ad renders into the given container; success is not reported to the game.
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(activity, ADType.RENDER_DIALOG).setContainer(container),
                new ADBannerCallback() {
                    @Override
                    public void onSuccess(ADEntry entry, int width, int height) {
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Timber.d("dialog ad error " + code + ", " + msg);
                    }

                    @Override
                    public void printLog(LogEntry entry) {
                    }
                });
    }

    /**
     * 广告日志带上的用户信息
     */
    public static void refreshLogUserInfo(UserInfo userInfo) {
        // A new map is built on each call with the keys uid, ct and token, and the field values
        // are put in as they are, null included.
        Map<String, String> info = new HashMap<>();
        info.put("uid", userInfo.uuid);
        info.put("ct", userInfo.create_time);
        info.put("token", userInfo.token);
        HelperManager.getInstance().appendUserInfo(info);
    }

    /**
     * 广告日志带上的归因信息
     */
    public static void refreshLogCidInfo(CidInfo cidInfo) {
        // Works like refreshLogUserInfo with the keys cid, at and st; both methods feed the same
        // appendUserInfo.
        Map<String, String> info = new HashMap<>();
        info.put("cid", cidInfo.cid);
        info.put("at", cidInfo.at);
        info.put("st", cidInfo.st);
        HelperManager.getInstance().appendUserInfo(info);
    }
}
