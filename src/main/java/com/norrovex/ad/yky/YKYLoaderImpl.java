/*
 * Connects the ad framework's generic requests to the Klevin SDK for the YKY vendor. initSDK
 * writes the vendor app id into the application metadata, starts Klevin and caches the configured
 * banner and dialog sizes. loadAD then picks a per-format method by ADType. Each of those methods
 * turns the position id into a number, asks Klevin for an ad and passes SDK events back to the
 * caller's callback as LogEntry records plus onSuccess or onError. Preload and render pairs share
 * state through mNativeAd, mRewardAd and isRewardCache: preload fills the cache, and render either
 * uses it or falls back to a fresh load-and-show. initSDK has to run first, because
 * addADToContainer uses mApplication and the size fallbacks use the cached arrays.
 */
package com.norrovex.ad.yky;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.MsgUtils;
import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.AppDownloadListener;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.tencent.klevin.listener.InitializationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance holds at most one preloaded native ad and one preloaded reward ad. A second preload
 * of the same kind just overwrites the field, so the earlier ad is no longer reachable from here.
 */
public class YKYLoaderImpl implements IADTypeLoader {

    /**
     * Log tag used by the per-format methods. The init messages in initSDK are logged without it.
     */
    private static final String TAG = "STARRY-AD-YKY";

    /**
     * Set by both onVideoPrepared and onAdLoaded in preloadRewardVideo and read by
     * renderRewardVideo. It is not cleared after showing, so isRewardCache and isValid() decide
     * whether it may be shown again.
     */
    private RewardAd mRewardAd;
    /**
     * Filled by preloadDialog and used by renderDialog. renderDialog sets it back to null on show,
     * click or error, so a cached native ad goes through the render listener at most once before a
     * new preload is needed.
     */
    private NativeAd mNativeAd;
    /**
     * Width and height pair from InitializeManager, with index 0 as width and index 1 as height.
     * BANNER requests use it when their own size is not positive.
     */
    private int[] mBannerWH;
    /**
     * Same width and height layout as mBannerWH. DIALOG_BANNER, PRELOAD_DIALOG and RENDER_DIALOG
     * share it as their size fallback.
     */
    private int[] mDialogWH;
    /**
     * Assigned in initSDK and used only as the Glide context in addADToContainer. Native ad
     * rendering therefore relies on a successful initSDK call.
     */
    private Application mApplication;
    /**
     * True only after preloadRewardVideo's load listener has stored an ad. It is reset at the
     * start of every preload, on the render fallback path and right after a cached ad is shown.
     */
    private boolean isRewardCache;
    /**
     * Metadata key under which initSDK stores the vendor app id in the application's metadata
     * bundle.
     */
    private static final String META_DATA_KEY = "Klevin.AppId";
    /**
     * Orientation flag copied from InitializeManager during initSDK. It stays true until then.
     */
    private boolean isVertical = true;

    /**
     * Reads the YKY app id from InitializeManager, copies it into the application metadata and
     * initializes Klevin with the same id and the framework's debug flag. Every step sits in one
     * try block, so any exception is logged and swallowed. Steps after the failing one are skipped
     * and their fields keep their defaults; for the size arrays that means null, which loadAD
     * turns into a size of 0.
     */
    @Override
    public void initSDK(Context context, ADSDKBuilder sdkBuilder) {
        try {
            // GET_META_DATA is required here so that appInfo.metaData is filled from the manifest.
            // If the manifest has no meta-data, the bundle is null and the put below throws; the
            // catch then takes over and Klevin is never initialized.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            ADVendorType adVendorType = getADVendorType();
            InitializeManager manager = InitializeManager.getInstance();
            // The app id goes into the metadata bundle before KlevinManager.init is called, and
            // the same id is also passed in the config below.
            appInfo.metaData.putString(META_DATA_KEY, manager.getAppId(adVendorType));

            mApplication = manager.getApplication();
            // The config carries the vendor app id, a direct-download network setting passed
            // through as the literal 31, and debug mode mirroring the framework builder's isDebug
            // flag.
            KlevinConfig.Builder builder = new KlevinConfig.Builder()
                    .appId(manager.getAppId(adVendorType))
                    .directDownloadNetworkType(31)
                    .debugMode(manager.getSDKBuilder().isDebug());
            // The outcome arrives only through this listener, which just logs it. Nothing records
            // success or failure, so later loadAD calls go ahead whatever happened here.
            KlevinManager.init(mApplication, builder.build(), new InitializationListener() {

                @Override
                public void onSuccess() {
                    ADLog.v("init YKY sdk succeed current version is "+KlevinManager.getVersion());
                }

                public void onError(int code, String msg) {
                    ADLog.e("init YKY sdk failed, code = "+code+", msg = "+msg);
                }

                // Identifier results are ignored.
                @Override
                public void onIdentifier(boolean isIdentified, String message) {

                }
            });

            // These are read only after KlevinManager.init returns without throwing. An exception
            // earlier in the block leaves both arrays null.
            mBannerWH = manager.getADTypeWH(adVendorType, ADType.BANNER);
            mDialogWH = manager.getADTypeWH(adVendorType, ADType.DIALOG_BANNER);
            isVertical = manager.isScreenVertical();
        } catch (Exception e) {
            ADLog.e("init YKY sdk Exception msg = "+ MsgUtils.getError(e));
        }
    }

    /**
     * Chooses the per-format method from the request's ADType and casts the generic callback to
     * the matching callback type. A callback of the wrong type fails with ClassCastException at
     * the cast. Sized formats first work out width and height; other formats leave both at 0.
     */
    @Override
    public <Callback> void loadAD(AdParamsBuilder builder, String posId, Callback callback) {
        ADType adType = builder.getAdType();
        // The activity comes from a weak reference and may be null once collected. Each format
        // method checks for that and reports CODE_PARAMS_NULL.
        Activity activity = builder.getActivityRef().get();

        int width = 0;
        int height = 0;

        // ADType values not listed in this switch do nothing, and their callback is never called.
        switch (adType){
            case SPLASH:
                loadSplash(activity, builder, builder.getContainerRef().get(), posId, (ADSplashCallback)callback);
                break;
            case BANNER:
                // A width of 0 or less in the request is replaced by the configured width, or by 0
                // when no size was configured. For example, a request width of 0 with mBannerWH
                // {600, 150} gives 600, while a request width of 320 stays 320. Height follows the
                // same rule independently.
                if(builder.getWidth() <= 0){
                    width = (mBannerWH != null && mBannerWH.length != 0) ? mBannerWH[0] : 0;
                }else {
                    width = builder.getWidth();
                }
                if(builder.getHeight() <= 0){
                    height = (mBannerWH != null && mBannerWH.length != 0) ? mBannerWH[1] : 0;
                }else {
                    height = builder.getHeight();
                }
                loadBanner(activity, posId, width, height, builder.getContainerRef().get(), (ADBannerCallback) callback);
                break;
            case DIALOG_BANNER:
                // Same fallback rule as BANNER but with the dialog size. A request of 0 by 250
                // with mDialogWH {640, 480} becomes 640 by 250.
                if(builder.getWidth() <= 0){
                    width = (mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[0] : 0;
                }else {
                    width = builder.getWidth();
                }
                if(builder.getHeight() <= 0){
                    height = (mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[1] : 0;
                }else {
                    height = builder.getHeight();
                }
                loadDialogBanner(activity, posId, width, height, builder.getContainerRef().get(), (ADBannerCallback) callback);
                break;
            // Preloading needs only the size, because no container is touched until renderDialog
            // runs.
            case PRELOAD_DIALOG:
                if(builder.getWidth() <= 0){
                    width = (mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[0] : 0;
                }else {
                    width = builder.getWidth();
                }
                if(builder.getHeight() <= 0){
                    height = (mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[1] : 0;
                }else {
                    height = builder.getHeight();
                }
                preloadDialog(activity, posId, width, height, (ADBannerCallback) callback);
                break;
            // Rendering reuses the ad cached by preloadDialog when there is one. Otherwise it
            // loads and shows a fresh ad into the container.
            case RENDER_DIALOG:
                if(builder.getWidth() <= 0){
                    width = (mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[0] : 0;
                }else {
                    width = builder.getWidth();
                }
                if(builder.getHeight() <= 0){
                    height = (mDialogWH != null && mDialogWH.length != 0) ? mDialogWH[1] : 0;
                }else {
                    height = builder.getHeight();
                }
                renderDialog(activity, posId, builder.getContainerRef().get(), width, height,(ADBannerCallback) callback);
                break;
            // Shows the ad cached by preloadRewardVideo when there is one. Otherwise it loads and
            // shows a fresh reward video.
            case RENDER_REWARD_VIDEO:
                renderRewardVideo(builder,activity, posId, (ADVideoCallback) callback);
                break;
            case PRELOAD_REWARD_VIDEO:
                preloadRewardVideo(activity, builder, posId, (ADVideoCallback)callback);
                break;
            case REWARD_VIDEO:
                loadRewardVideo(activity, builder, posId, (ADVideoCallback) callback);
                break;
            case INSERT_SCREEN:
                loadInsertScreen(posId, activity, (ADInsertCallback) callback);
                break;
            // Interstitial pop-ups are rejected at once with CODE_NOT_SUPPORT, so the caller gets
            // an error rather than silence.
            case INSERT_POP:
                ((ADInsertCallback)callback).onError(ErrorCode.CODE_NOT_SUPPORT, "not support");
                ADLog.e(TAG, "this ad type not support , switch other vendor now.");
                break;
            // All three offerwall variants share the same immediate not-supported error through
            // the banner callback.
            case OFFERWALL_BANNER:
            case RENDER_OFFERWALL_BANNER:
            case PRELOAD_OFFERWALL_BANNER:
                ((ADBannerCallback)callback).onError(ErrorCode.CODE_NOT_SUPPORT, "not support");
                ADLog.e(TAG, "this ad type not support , switch other vendor now.");
                break;

        }
    }

    /**
     * 加载开屏广告
     *
     * @param activity
     * @param params
     * @param container 广告展示容器
     * @param posId 广告位
     */
    private void loadSplash(Activity activity, AdParamsBuilder params, ViewGroup container, final String posId,
                            final ADSplashCallback callback) {

        // The container is checked for null but never passed to Klevin; the loaded splash is
        // displayed by newAd.show() further down. A null container ends the request with
        // CODE_PARAMS_NULL before any network load.
        ADLog.d(TAG, "loadSplash id = "+posId);
        if(container == null){
            ADLog.e(TAG, "loadSplash params error ！！！ container must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            return;
        }

        SplashAdRequest.Builder builder = new SplashAdRequest.Builder();
        // Builds the request with a wait time of 5000 and the numeric position id. parsePosId
        // throws NumberFormatException for a non-numeric id, and that exception leaves loadAD
        // uncaught.
        builder.setWaitTime(5000).setPosId(parsePosId(posId));

        // Timeout and load failure both end as a SHOW_FAIL log plus onError. On success a display
        // listener is attached and the ad is shown at once, so nothing here caches a splash ad.
        SplashAd.load(builder.build(), new SplashAd.SplashAdLoadListener() {
            @Override
            public void onTimeOut() {
                ADLog.e(TAG, "loadSplash onTimeOut() id = "+posId);
                if(callback != null){
                    // Timeouts are reported with the framework's CODE_TIMEOUT rather than an SDK
                    // code, since Klevin gives no code for them.
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(ErrorCode.CODE_TIMEOUT ).setMsg("ad timeout"));
                    callback.onError(ErrorCode.CODE_TIMEOUT, "ad timeout");
                }
            }

            @Override
            public void onAdLoadError(int i, String s) {
                ADLog.e(TAG, "loadSplash failed id = "+posId+", code = "+i+", msg = "+s);
                if(callback != null){
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(i).setMsg(s));
                    callback.onError(i, s);
                }
            }

            @Override
            public void onAdLoaded(SplashAd newAd) {
                ADLog.d(TAG, "loadSplash onAdLoaded()");
                // Skip and close both report onSuccess, so the caller handles a skipped splash the
                // same way as one that ran to its end. Show and click only produce log entries.
                newAd.setListener(new SplashAd.SplashAdListener() {
                    @Override
                    public void onAdSkip() {
                        ADLog.d(TAG, "loadSplash onAdSkip()"+" id = "+posId);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        ADLog.d(TAG, "loadSplash succeed id = "+posId);
                        if(callback != null){
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                        }
                    }

                    @Override
                    public void onAdClick() {
                        ADLog.d(TAG, "loadSplash onAdClick()"+" id = "+posId);
                        if(callback != null){
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        ADLog.d(TAG, "loadSplash onAdClosed()"+" id = "+posId);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onAdError(int code, String msg) {
                        ADLog.d(TAG, "loadSplash failed id = "+posId);
                        if(callback != null){
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                            callback.onError(code, msg);
                        }
                    }

                });
                // show() is called only after setListener, so the show, click and close events of
                // this ad reach the listener above.
                newAd.show();
            }

        });

    }

    /**
     * 加载banner广告
     *
     * @param activity
     * @param container 广告展示容器
     * @param posId 广告位
     * @param width
     * @param height
     */
    private void loadBanner(Activity activity, final String posId, final int width,
                            final int height, ViewGroup container, final ADBannerCallback callback) {
        // Banners are not offered through this vendor. The computed size and container are
        // ignored, and the callback always gets CODE_NOT_SUPPORT.
        ADLog.e(TAG, "this ad type not support , switch other vendor now.");
        callback.onError(ErrorCode.CODE_NOT_SUPPORT, "not support");
    }

    /**
     * 加载二开条幅广告
     *
     * @param activity
     * @param container 广告展示容器
     * @param posId 广告位
     * @param width
     * @param height
     */
    private void loadDialogBanner(Activity activity, final String posId, final int width,
                                  final int height, ViewGroup container, final ADBannerCallback callback) {
        // Loads one native ad and renders it straight into the container. Success is reported when
        // the SDK signals onAdShow, not when the load finishes, so a loaded ad that never displays
        // produces no onSuccess.
        ADLog.d(TAG, "loadDialogBanner id = "+posId+" width = "+width+", height = "+height);
        if(activity == null){
            ADLog.e(TAG, "loadDialogBanner params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }
        if(container == null){
            ADLog.e(TAG, "loadDialogBanner error ！！！ container must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            return;
        }

        NativeAdRequest.Builder builder = new NativeAdRequest.Builder();
        // The request asks for a single ad, which is why onAdLoaded below reads only index 0.
        builder.setPosId(parsePosId(posId)).setAdCount(1);

        NativeAd.load(builder.build(), new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadError(int code, String msg) {
                ADLog.e(TAG, "loadDialogBanner failed id = "+posId+", code = "+code+", msg = "+msg);
                if(callback != null){
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onAdLoaded(List<NativeAd> ads) {
                ADLog.d(TAG, "loadDialogBanner onAdLoaded()");
                // Only the first ad of the returned list is used.
                NativeAd nativeAd = ads.get(0);
                // Every download callback is empty, so app-download progress of this ad is never
                // passed to the framework.
                nativeAd.setDownloadListener(new AppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {

                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {

                    }

                    @Override
                    public void onInstalled(String s, String s1) {

                    }
                });
                // The container itself is the only view registered for interaction, so a click
                // anywhere in it counts as an ad click.
                List<View> containerViews = new ArrayList<>();
                containerViews.add(container);
                nativeAd.registerAdInteractionViews(activity, container, containerViews, new NativeAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(NativeAd nativeAd) {
                        ADLog.d(TAG, "loadDialogBanner succeed id = "+posId+", width = "+width+", height = "+height);
                        if(callback != null){
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                            // The ADEntry handed back wraps the vendor type and the shown ad
                            // together with the resolved width and height from loadAD.
                            callback.onSuccess(new ADEntry(getADVendorType(), nativeAd), width, height);
                        }
                    }

                    @Override
                    public void onAdClick(NativeAd ad, View view) {
                        ADLog.d(TAG, "loadDialogBanner onAdClick() id = "+posId);
                        if(callback != null){
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                    }

                    @Override
                    public void onAdError(NativeAd ad, int code, String msg) {
                        ADLog.e(TAG, "loadDialogBanner failed id = "+posId+", code = "+code+", msg = "+msg);
                        if(callback != null){
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                            callback.onError(code, msg);
                        }
                    }
                });
                // The ad view is built and placed in the container after the interaction listener
                // is registered.
                addADToContainer(nativeAd, container, nativeAd.getAdView());
            }
        });

    }

    private void preloadDialog(Activity activity,  final String posId, final int width, final int height,
                               final ADBannerCallback callback) {
        // Loads one native ad and keeps it in mNativeAd without displaying it. Results are logged
        // under the CACHE keys instead of the SHOW keys. A null or empty result list counts as a
        // failure with CODE_AD_NULL.
        ADLog.d(TAG, "preloadDialog id = "+posId+" width = "+width+", height = "+height);
        if(activity == null){
            ADLog.e(TAG, "preloadDialog params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }
        NativeAdRequest.Builder builder = new NativeAdRequest.Builder();
        builder.setPosId(parsePosId(posId)).setAdCount(1);

        NativeAd.load(builder.build(), new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadError(int code, String msg) {
                ADLog.e(TAG, "preloadDialog failed id = "+posId+", code = "+code+", msg = "+msg);
                if(callback != null){
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onAdLoaded(List<NativeAd> ads) {
                if(ads != null && !ads.isEmpty()){
                    // Replaces any earlier cached native ad. The callback receives the same object
                    // that renderDialog will later display.
                    mNativeAd = ads.get(0);
                    ADLog.d(TAG, "preloadDialog succeed id = "+posId+", width = "+width+", height = "+height);
                    if(callback != null){
                        callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, getADVendorType().getVendor()).setPosId(posId));
                        callback.onSuccess(new ADEntry(getADVendorType(), mNativeAd), width, height);
                    }
                }else {
                    ADLog.e(TAG, "preloadDialog failed id = "+posId+", code = "+ErrorCode.CODE_AD_NULL+", msg = ad is null");
                    if(callback != null){
                        callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(ErrorCode.CODE_AD_NULL).setMsg("ad is null"));
                        callback.onError(ErrorCode.CODE_AD_NULL, "ad is null");
                    }
                }
            }
        });
    }

    /**
     * Displays the native ad cached by preloadDialog in the given container. If nothing is cached
     * it hands the whole request, with the same callback, to loadDialogBanner, which loads and
     * shows a new ad instead.
     */
    private void renderDialog(Activity activity, final String posId, final ViewGroup container, final int width,
                              final int height, final ADBannerCallback callback){
        ADLog.d(TAG, "renderDialog id = "+posId+", width = "+width+", height = "+height);
        if(activity == null){
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "renderDialog params error ！！！ activity must be not null");
            return;
        }
        if(container == null){
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e(TAG, "renderDialog error ！！！ container must be not null");
            return;
        }
        // The cache is empty when no preload succeeded or when the previous render already
        // consumed it.
        if(mNativeAd == null){
            loadDialogBanner(activity, posId, width, height, container, callback);
            ADLog.e(TAG, "renderDialog preload is null, reload new ad");
            return;
        }
        // A no-op download listener, as in loadDialogBanner, so download events are dropped.
        AppDownloadListener listener = new AppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {

            }

            @Override
            public void onInstalled(String s, String s1) {

            }
        };

        mNativeAd.setDownloadListener(listener);
        List<View> containerViews = new ArrayList<>();
        containerViews.add(container);

        mNativeAd.registerAdInteractionViews(activity, container, containerViews, new NativeAd.AdInteractionListener() {
            @Override
            public void onAdShow(NativeAd nativeAd) {
                ADLog.d(TAG, "renderDialog succeed id = "+posId+", width = "+width+", height = "+height);
                if(callback != null){
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                    callback.onSuccess(new ADEntry(getADVendorType(), nativeAd), width, height);
                }
                // Clearing the cache on show, and on click and error below, makes the next
                // renderDialog either fall back to a fresh load or use a newer preload.
                mNativeAd = null;
            }

            @Override
            public void onAdClick(NativeAd nativeAd, View view) {
                ADLog.d(TAG, "renderDialog onAdClick() id = "+posId+", width = "+width+", height = "+height);
                if(callback != null){
                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                }
                mNativeAd = null;
            }

            @Override
            public void onAdError(NativeAd nativeAd, int code, String msg) {
                ADLog.e(TAG, "renderDialog failed id = "+posId+", code = "+code+", msg = "+msg);
                if(callback != null){
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }
                mNativeAd = null;
            }
        });
        // The field is read here on the calling thread. The listener's null assignments only
        // matter for the next renderDialog call.
        addADToContainer(mNativeAd, container, mNativeAd.getAdView());
    }

    /**
     * 加载激励广告
     *
     * @param activity
     * @param params
     * @param posId 广告位
     */
    private void loadRewardVideo(Activity activity, final AdParamsBuilder params, final String posId,
                                 final ADVideoCallback callback) {
        // Loads a reward video and shows it as soon as it loads. Sound is not auto-muted, and the
        // reward trigger is passed through as the literal 5. The activity is checked only for
        // null.
        ADLog.d(TAG, "loadRewardVideo id = "+posId);
        if(activity == null){
            ADLog.e(TAG, "loadRewardVideo params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }
        RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
        builder.autoMute(false).setRewardTrigger(5).setPosId(parsePosId(posId));

        RewardAd.load(builder.build(), new RewardAd.RewardAdLoadListener() {
            // Belongs to this one load request and is shared with the display listener created in
            // onAdLoaded. It turns true on onReward or onVideoComplete, and onAdClosed reports it.
            // Closing after the video completes gives onSuccess(true); closing before either event
            // gives onSuccess(false).
            private boolean canReward = false;

            @Override
            public void onVideoPrepared(RewardAd rewardAd) {
                ADLog.d(TAG, "loadRewardVideo onVideoPrepared()");
            }

            @Override
            public void onAdLoadError(int i, String s) {
                ADLog.e(TAG, "loadRewardVideo failed id = "+posId+", code = "+i+", msg = "+s);
                if(callback != null){
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(i).setMsg(s));
                    callback.onError(i, s);
                }
            }

            @Override
            public void onAdLoaded(RewardAd newAd) {
                ADLog.d(TAG, "loadRewardVideo onAdLoaded()");
                // The cached-abort flag is raised while the callback decides whether to drop the
                // loaded ad. When abortAD returns true the flag stays set and the ad is abandoned
                // without show, onSuccess or onError. Otherwise the flag is cleared and the ad is
                // shown.
                params.setCachedAbort(true);
                if(callback != null){
                    boolean abort = callback.abortAD(params);
                    if(abort){
                        ADLog.w(TAG, "loadRewardVideo abort = "+abort);
                        return;
                    }
                }
                params.setCachedAbort(false);
                newAd.setListener(new RewardAd.RewardAdListener() {
                    @Override
                    public void onAdSkip() {
                        ADLog.d(TAG, "loadRewardVideo onAdSkip()");
                    }

                    @Override
                    public void onReward() {
                        canReward = true;
                        ADLog.d(TAG, "loadRewardVideo onReward()");
                    }

                    @Override
                    public void onVideoComplete() {
                        canReward = true;
                        ADLog.d(TAG, "loadRewardVideo onVideoComplete()");
                    }

                    @Override
                    public void onAdShow() {
                        ADLog.d(TAG, "loadRewardVideo succeed id = "+posId);
                        if(callback != null){
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                        }
                    }

                    @Override
                    public void onAdClick() {
                        ADLog.d(TAG, "loadRewardVideo onAdClick() id = "+posId);
                        if(callback != null){
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        ADLog.d(TAG, "loadRewardVideo onAdClosed() id = "+posId);
                        if (callback != null) {
                            callback.onSuccess(canReward);
                        }
                    }

                    @Override
                    public void onAdError(int code, String msg) {
                        ADLog.e(TAG, "loadRewardVideo failed id = "+posId+", code = "+code+", msg = "+msg);
                        if(callback != null){
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                            callback.onError(code, msg);
                        }
                    }
                });
                // The ad is shown immediately after the listener is attached, so its events,
                // including the final onAdClosed that carries the reward result, reach that
                // listener.
                newAd.show();
            }
        });


    }

    private void preloadRewardVideo(Activity activity, AdParamsBuilder params, final String posId,
                                    final ADVideoCallback callback){
        // Loads a reward video into mRewardAd without showing it. A successful load reports
        // onSuccess(false) because nothing has been watched yet; the real reward result only
        // arrives when renderRewardVideo shows the ad.
        ADLog.d(TAG, "preloadRewardVideo id = "+posId+" , style = "+params.getAdVendorEntry().getStyle());
        // The cache flag is cleared before the activity check. A failed or rejected preload
        // therefore leaves renderRewardVideo on its reload path, even though mRewardAd may still
        // hold an older ad.
        isRewardCache = false;
        if(activity == null){
            ADLog.e(TAG, "preloadRewardVideo params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }
        RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
        builder.autoMute(false).setRewardTrigger(5).setPosId(parsePosId(posId));

        RewardAd.load(builder.build(), new RewardAd.RewardAdLoadListener() {
            @Override
            public void onVideoPrepared(RewardAd ad) {
                // Both onVideoPrepared and onAdLoaded store the ad and set the flag, so whichever
                // arrives first makes the cache usable.
                mRewardAd = ad;
                isRewardCache = true;
                ADLog.d(TAG, "preloadRewardVideo onVideoPrepared()");
            }

            @Override
            public void onAdLoadError(int i, String s) {
                ADLog.e(TAG, "preloadRewardVideo failed id = "+posId+", code = "+i+", msg = "+s);
                if(callback != null){
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(i).setMsg(s));
                    callback.onError(i, s);
                }
            }

            @Override
            public void onAdLoaded(RewardAd ad) {
                mRewardAd = ad;
                isRewardCache = true;
                ADLog.d(TAG, "preloadRewardVideo succeed id = "+posId);
                if(callback != null){
                    callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, getADVendorType().getVendor()).setPosId(posId));
                    // The false here only acknowledges a finished preload and says nothing about
                    // any reward.
                    callback.onSuccess(false);
                }

            }
        });
    }

    /**
     * Shows the reward ad cached by preloadRewardVideo with a new per-show reward flag, or falls
     * back to loadRewardVideo when the cache cannot be used. Unlike the other formats, the cached
     * path does not check the activity for null.
     */
    private void renderRewardVideo(AdParamsBuilder params, Activity activity, final String posId, final ADVideoCallback callback){
        ADLog.d(TAG, "renderRewardVideo id = "+posId+" , style = "+params.getAdVendorEntry().getStyle());
        // The cache is used only when all three checks pass. For example, after a preload and one
        // render, isRewardCache is false, so a second render call reloads even if the SDK still
        // reports the ad as valid.
        if(!isRewardCache || mRewardAd == null || !mRewardAd.isValid()){
            ADLog.d(TAG, "renderRewardVideo ad not cache, reload new ad.");
            isRewardCache = false;
            // The fallback goes through loadRewardVideo's activity check and abortAD step, and it
            // reports the reward result to the same callback.
            loadRewardVideo(activity, params, posId, callback);
            return;
        }
        mRewardAd.setListener(new RewardAd.RewardAdListener() {
            // Tracks this single showing only. onReward or onVideoComplete set it, and onAdClosed
            // passes it to onSuccess, the same way as in loadRewardVideo.
            private boolean canReward = false;

            @Override
            public void onAdSkip() {
                ADLog.d(TAG, "renderRewardVideo onAdSkip() ");
            }

            @Override
            public void onReward() {
                canReward = true;
                ADLog.d(TAG, "renderRewardVideo onReward()  ");
            }

            @Override
            public void onVideoComplete() {
                canReward = true;
                ADLog.d(TAG, "renderRewardVideo onVideoComplete()  ");
            }

            @Override
            public void onAdShow() {
                ADLog.d(TAG, "renderRewardVideo succeed id = "+posId);
                if(callback != null){
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                }
            }

            @Override
            public void onAdClick() {
                ADLog.d(TAG, "renderRewardVideo onAdClick() id = "+posId);
                if(callback != null){
                    callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                }
            }

            @Override
            public void onAdClosed() {
                ADLog.d(TAG, "renderRewardVideo onAdClosed() id = "+posId);
                if (callback != null) {
                    callback.onSuccess(canReward);
                }
            }

            @Override
            public void onAdError(int code, String msg) {
                ADLog.e(TAG, "renderRewardVideo failed id = "+posId+", code = "+code+", msg = "+msg);
                if(callback != null){
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                    callback.onError(code, msg);
                }

            }
        });
        mRewardAd.show();
        // Clearing the flag after show() stops the same RewardAd from being shown again by a later
        // render call.
        isRewardCache = false;
    }

    /**
     * 加载插屏广告
     *
     * @param posId
     * @param activity
     */
    private void loadInsertScreen(final String posId, final Activity activity, final ADInsertCallback callback) {
        // Loads an interstitial and shows it once loaded. onAdClosed only logs, so this callback
        // only ever receives log entries and onError, never an onSuccess.
        ADLog.d(TAG, "loadInsertScreen id = "+posId);
        if(activity == null){
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e(TAG, "loadInsertScreen params error ！！！ activity must be not null");
            return;
        }
        InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
        builder.setPosId(parsePosId(posId));
        InterstitialAd.load(builder.build(), new InterstitialAd.InterstitialAdLoadListener() {

            @Override
            public void onAdLoadError(int i, String s) {
                ADLog.e(TAG, "loadInsertScreen failed id = "+posId+", code = "+i+", msg = "+s);
                if(callback != null){
                    callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(i).setMsg(s));
                    callback.onError(i, s);
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd newAd) {
                newAd.setListener(new InterstitialAd.InterstitialAdListener() {

                    @Override
                    public void onAdShow() {
                        ADLog.d(TAG, "loadInsertScreen succeed id = "+posId);
                        if(callback != null){
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, getADVendorType().getVendor()).setPosId(posId));
                        }
                    }

                    @Override
                    public void onAdClick() {
                        ADLog.d(TAG, "loadInsertScreen onAdClick() id = "+posId);
                        if(callback != null){
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, getADVendorType().getVendor()).setPosId(posId));
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        ADLog.d(TAG, "loadInsertScreen onAdClosed() id = "+posId);
                    }

                    @Override
                    public void onAdError(int code, String msg) {
                        ADLog.e(TAG, "loadInsertScreen failed id = "+posId+", code = "+code+", msg = "+msg);
                        if(callback != null){
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, getADVendorType().getVendor()).setPosId(posId).setCode(code).setMsg(msg));
                            callback.onError(code, msg);
                        }
                    }
                });

                newAd.show();

            }

        });

    }

    /**
     * Inflates layout_native_view and places the SDK's ad view in its ad_view frame. It fills the
     * title, description and logo from the NativeAd, loads the icon through Glide, then makes this
     * layout the container's only child. The inflation reads container.getContext(), so the
     * container must not be null when this runs.
     */
    private void addADToContainer(NativeAd nativeAd, ViewGroup container, View adView){
        // Inflated with attachToRoot false, so the layout gets the container's layout params but
        // is attached only by the explicit addView below.
        View nativeView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_native_view, container, false);
        FrameLayout mADView = nativeView.findViewById(R.id.ad_view);
        ImageView mIcon = nativeView.findViewById(R.id.iv_ad_icon);
        TextView mTitle = nativeView.findViewById(R.id.tv_ad_title);
        TextView mDescription = nativeView.findViewById(R.id.tv_ad_desc);
        ImageView mLogo = nativeView.findViewById(R.id.img_logo);

        mADView.addView(adView);
        mTitle.setText(nativeAd.getTitle());
        mDescription.setText(nativeAd.getDescription());
        mLogo.setImageBitmap(nativeAd.getAdLogo());
        // Glide is bound to the Application rather than the Activity, so the icon request follows
        // the application lifecycle. The image is set into mIcon once it has loaded.
        Glide.with(mApplication).load(nativeAd.getIcon()).into(mIcon);
        if(container != null){
            // Any earlier children are removed first, so rendering into the same container again
            // leaves a single ad layout.
            if(container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(nativeView);
        }
    }

    /**
     * Klevin needs numeric position ids, so the framework's string id is parsed with
     * Long.parseLong. For example, "1001" becomes 1001L. An empty, null or non-numeric id throws
     * NumberFormatException back to the caller.
     */
    private long parsePosId(String posId){
        return Long.parseLong(posId);
    }

    /**
     * No release step is done for ADEntry objects. Cached ads here are only replaced or nulled by
     * the preload and render methods.
     */
    @Override
    public void recycleAD(ADEntry object) {
    }

    /**
     * Every LogEntry and ADEntry produced in this class uses this vendor constant.
     */
    private ADVendorType getADVendorType(){
        return ADVendorType.YKY;
    }

}
