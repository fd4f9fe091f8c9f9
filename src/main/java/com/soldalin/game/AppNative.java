/*
 * Bridges a Cocos2d-x JavaScript game and the Android host. The game script calls these static
 * methods, and results go back by evaluating `window.AppNative.*` strings on the GL thread through
 * runJS. Work that touches views, dialogs, toasts or activities is posted to the UI thread through
 * runAndroid. Both helpers silently drop the work while AppActivity.instance is null. Static
 * fields hold state shared across calls: the exit flag read by onBackPress, the guards and cached
 * model for the ad-config request, and the share and permission flags. Most boolean-returning
 * entry points return true at once, before their posted work runs, so the value does not report
 * success.
 */
package com.soldalin.game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.socialcore.callback.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;
import com.soldalin.game.app.App;
import com.soldalin.game.app.Constant;
import com.soldalin.game.app.SPConstant;
import com.soldalin.game.manager.CocosManager;
import com.soldalin.game.manager.DataManager;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.BannerAd;
import com.soldalin.game.model.CidInfo;
import com.soldalin.game.model.DialogAdInfo;
import com.soldalin.game.model.DialogButton;
import com.soldalin.game.model.ImeiData;
import com.soldalin.game.model.PhoneInfo;
import com.soldalin.game.model.PointData;
import com.soldalin.game.model.Response;
import com.soldalin.game.model.ShareInfo;
import com.soldalin.game.model.ShearPlate;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.model.Version;
import com.soldalin.game.model.WebData;
import com.soldalin.game.model.event.ShareSuccessEvent;
import com.soldalin.game.ui.dialog.ShareDialog;
import com.soldalin.game.ui.login.LoginActivity;
import com.soldalin.game.ui.web.WebActivity;
import com.soldalin.game.util.ADLoaderUtils;
import com.soldalin.game.util.DownloadUtil;
import com.soldalin.game.util.FileUtil;
import com.soldalin.game.util.MacUtil;
import com.soldalin.game.util.NetworkUtils;
import com.soldalin.game.util.PageUtil;
import com.soldalin.game.util.PathUtils;
import com.soldalin.game.util.PermissionUtil;
import com.soldalin.game.util.SDCardUtil;
import com.soldalin.game.util.SPUtils;
import com.soldalin.game.util.SystemUtils;
import com.soldalin.game.util.ToastUtil;
import com.soldalin.game.util.UIUtil;
import timber.log.Timber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Every member is static; the class keeps only static state.
 */
public class AppNative {

    /**
     * Set by finishGame just before onBackPressed. Once true, onBackPress returns false instead of
     * forwarding to the script. Nothing in this class resets it.
     */
    private static boolean IS_EXIT;
    /**
     * Becomes true after the first ad config that carries data. From then on adSuperConfig sends
     * no more requests.
     */
    private static boolean hasSetSuperConfig;
    /**
     * True only while an ad-config request is in flight, so overlapping refreshUserInfo calls
     * start just one request. It is cleared on both success and error, so a failed fetch is
     * retried on the next refreshUserInfo.
     */
    private static boolean isRequestAdConfig;
    /**
     * Last successfully fetched ad config, serialized by getADConfig. It stays null until a fetch
     * succeeds, and until then the script receives an empty string.
     */
    private static ADStratifiedModel adStratifiedModel;
    //分享开始的时间
    public static long shareStart;
    //cocos是否重新回来获取权限了
    public static boolean isCocosComeBack;
    //启动页是否展示了
    public static boolean isSplashShow;

    public static final void toast(String str) {
        // When CocosString maps the text to a resource id (any result other than -1), the
        // localized resource text is shown; otherwise the text is shown as given.
        int id = CocosString.getString(str);
        if (id != -1){
            str = AppActivity.instance.getString(id);
        }
        Timber.d("toast: " + str);
        // Copied to a final local because str may have been reassigned above, and the lambda needs
        // an effectively final value.
        final String finalStr = str;
        runAndroid(() -> ToastUtil.showToast(finalStr));
    }

    /**
     * 分享
     * @param channel 分享途径
     * @param funcName 分享方式
     * @param shareJson 分享内容
     */
    public static final boolean share(String channel, String funcName, String shareJson) {
        // Parsing and sharing run later on the UI thread, so the true returned below comes before
        // any share. A JSON error is only printed.
        runAndroid(() -> {
            try {
                Gson gson = new Gson();
                ShareInfo shareInfo = gson.fromJson(shareJson, ShareInfo.class);
                // When title and description are both empty, the payload is treated as an image
                // share. The icon URL is downloaded to a timestamped file in the image cache, and
                // its local path replaces icon, which makes shareSocial use builder type 2.
                if (TextUtils.isEmpty(shareInfo.title) && TextUtils.isEmpty(shareInfo.des)) {
                    File dstPath = SDCardUtil.getCacheFile(FileUtil.DirEnum.IMAGE_CACHE, "share_" + System.currentTimeMillis() + ".jpg");
                    Timber.d("dstPath: " + dstPath.getAbsolutePath());
                    // The game's loading overlay covers the download and is hidden on both the
                    // success path and the error path.
                    showCocosLoading(true);
                    UIUtil.downloadUrl2File(App.getInstance(), shareInfo.icon, dstPath).subscribe(path -> {
                        showCocosLoading(false);
                        // An empty downloaded path counts as failure, the same as an error.
                        if (!TextUtils.isEmpty(path)) {
                            shareInfo.icon = path;
                            shareSocial(channel, funcName, shareInfo);
                        }else {
                            ToastUtil.showToast(R.string.share_fail);
                        }
                    }, throwable -> {
                        showCocosLoading(false);
                        ToastUtil.showToast(R.string.share_fail);
                    });
                } else {
                    shareSocial(channel, funcName, shareInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    private static void shareSocial(String channelStr, String funcNameStr, ShareInfo shareInfo) {
        ShareEntity entity;
        // Builder type 2 is used for a non-empty icon that does not start with "http", meaning a
        // local file path. Type 3 is used otherwise, including an empty icon. For example, a
        // cached ".../share_123.jpg" gives 2, and a value beginning with http gives 3.
        if (!TextUtils.isEmpty(shareInfo.icon) && !shareInfo.icon.startsWith("http")) {
            entity = ShareEntity.builder(2)
                .setTitle(shareInfo.title)
                .setContent(shareInfo.des)
                .setWebUrl(shareInfo.url)
                .setImgUrlOrPath(shareInfo.icon);
        } else {
            entity = ShareEntity.builder(3)
                    .setTitle(shareInfo.title)
                    .setContent(shareInfo.des)
                    .setWebUrl(shareInfo.url)
                    .setImgUrlOrPath(shareInfo.icon);
        }
        // With both channel and function given, the share goes straight through. Otherwise
        // ShareDialog lets the user pick both, and an empty pick shares nothing.
        if (!TextUtils.isEmpty(channelStr) && !TextUtils.isEmpty(funcNameStr)) {
            //直接进行分享
            shareMethod(channelStr, funcNameStr, entity);
        }else {
            //回到Java层弹出对话框
            ShareDialog.show(AppActivity.instance, (channel, funcName) -> {
                // Recorded only on the dialog path. shareCallback measures elapsed time from this
                // value to judge whether a share finished.
                shareStart = System.currentTimeMillis();
                if(!TextUtils.isEmpty(channel)&&channel!=null && !TextUtils.isEmpty(funcName) && funcName!=null) {
                    shareMethod(channel, funcName, entity);
                }
            });
        }
    }

    private static void shareMethod(String channelStr, String funcNameStr,ShareEntity entity ) {
        // The result is not sent straight to the script. It is queued in CocosManager and
        // delivered when dataHandle drains the queue. Success means the error code equals
        // ResultParams.SUCCESS.
        ShareUtil.share(AppActivity.instance, channelStr, funcNameStr, entity, params -> {
            CocosManager.getInstance().addCallback(() -> shareSuccessCallBack(params.getErrCode() == ResultParams.SUCCESS));
        });
    }

    /**
     * Expects JSON with content and tip fields. The content becomes a plain-text clip with a null
     * label, then the tip is toasted. A parse error is printed and nothing is copied.
     */
    public static void copyShearPlate(String content) {
        runAndroid(() -> {
           try {
               Gson gson = new Gson();
               ShearPlate shearPlate = gson.fromJson(content, ShearPlate.class);
               ClipboardManager cmb = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
               if (cmb != null) {
                   cmb.setPrimaryClip(ClipData.newPlainText(null, shearPlate.content));
                   ToastUtil.showToast(shearPlate.tip);
               }
           }catch (Exception e) {
               e.printStackTrace();
           }
        });
    }

    /**
     * @param path 保存的图片路径
     */
    public static final boolean saveFile(String path) {
        // After permission is granted, a public image entry named after the current milliseconds
        // is created. The file at path is copied into it on the io scheduler. Back on the main
        // thread, the entry is resolved to a file path, passed to the media scanner so galleries
        // list it, and shown in a toast. A denied permission or a copy error shows the failure
        // toast.
        runAndroid(() -> {
            PermissionUtil.checkPermission(AppActivity.instance, () -> {
               Context context = App.getInstance();
               String name = System.currentTimeMillis() + ".jpg";
               Uri uri = FileUtil.savePublishFile(App.getInstance(), name);
                Observable.just(1).map(integer -> FileUtil.copyPublicFile(context, path, uri))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            String resultPath = PathUtils.getPath(context, uri);
                            MediaScannerConnection.scanFile(App.getInstance(), new String[]{resultPath}, new String[]{"image/jpeg", "image/png", "image/jpg"}, null);
                            ToastUtil.showLongToast(App.getInstance().getString(R.string.file_save) + resultPath);
                        }, throwable -> {
                            ToastUtil.showLongToast(R.string.file_save_fail);
                        });
            },() -> {
                ToastUtil.showLongToast(R.string.file_save_fail);
            });
        });
        return true;
    }

    /**
     * Empty input is ignored. JSON that parses to null (the text "null") is also ignored.
     * Otherwise AppActivity.handleVersion receives the parsed version.
     */
    public static final void checkVersion(String jsonStr) {
        runAndroid(() -> {
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            Gson gson = new Gson();
            Version version = gson.fromJson(jsonStr, Version.class);
            if(version != null) {
                AppActivity.instance.handleVersion(version);
            }
        });
    }

    public static boolean requestPermission(String param) {
        // Only on the first install does this clear the first-install flag, run the initialization
        // that waits for user consent, and start the statistics service. That work is posted to
        // the UI thread.
        if (App.isFirstInstall()) {
            runAndroid(() -> {
                SPUtils.getInstance().putBoolean(SPConstant.FIRST_INSTALL, false);
                App.initAfterUserAgree(App.getInstance(), false);
                if (AppActivity.instance != null) {
                    StatService.start(AppActivity.instance);
                }
            });
        }

        isCocosComeBack=true;
        // Permissions are requested only when both isCocosComeBack and isSplashShow are true.
        // requestPermissionLocal is public, so it can be called again once isSplashShow becomes
        // true.
        requestPermissionLocal();

        // With a null handler no preload is scheduled. Otherwise the dialog ad is preloaded 2000
        // ms later, and the reward video only when the init cache is enabled.
        Handler handler = InitializeManager.getInstance().getHandler();
        if (handler != null) {
            handler.postDelayed(() -> {
                //预加载弹窗原生插屏广告
                ADLoaderUtils.preloadDialogAD(AppActivity.instance);
                if (InitializeManager.getInstance().enableRVInitCache()) {
                    //预加载激励视频
                    ADLoaderUtils.preloadRewardVideo(AppActivity.instance);
                }
            }, 2000);
        }

        return true;
    }

    public static boolean requestPermissionLocal() {
        if (isCocosComeBack) {
            if (isSplashShow) {
                runAndroid(() -> AppActivity.instance.requestPermission());
            }
        }
        return true;
    }

    public static final boolean finishGame(String param) {
        Timber.d("finishGame: " + param);
        runAndroid(() -> {
            // Set before onBackPressed so that any onBackPress call that follows returns false
            // rather than forwarding back to the script.
            IS_EXIT = true;
            try {
                AppActivity.instance.onBackPressed();
            }catch (Exception e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    /**
     * 获取手机信息
     */
    public static final boolean getDeviceId(String param) {
        // Runs on the caller's thread. appMubanId is blanked before userAgent is serialized for
        // the script.
        final PhoneInfo phoneInfo = PhoneInfo.getData();
        phoneInfo.userAgent.appMubanId = "";
        onGetDeviceId(phoneInfo.deviceId, phoneInfo);
        return true;
    }

    public static final void setAppLogCid(String cid) {
        App.CID = cid;
    }

    private static void onGetDeviceId(String deviceId, PhoneInfo phoneInfo) {
        // Device detail info replaces the one in the payload only when OAID is supported and a
        // value is available.
        if (App.isSupportOAID() && App.getDeviceDetailInfo() != null) {
            phoneInfo.userAgent.deviceDetailInfo = App.getDeviceDetailInfo();
        }

        Log.d("DEVICE_INFO", phoneInfo.userAgent.deviceDetailInfo != null ? phoneInfo.userAgent.deviceDetailInfo.toString() : "null");
        // Sends deviceId and the userAgent JSON to the script as two single-quoted string
        // arguments.
        runJS("window.AppNative.getDeviceInfoCallback('" + deviceId + "','" + new Gson().toJson(phoneInfo.userAgent) + "');");
    }

    //登录
    public static final boolean login(String phone) {
        // No login happens here: the launch image is hidden on the UI thread, and the script is
        // told at once through loginCallback.
        runAndroid(() -> AppActivity.instance.setLaunchImgGone());
        runJS("window.AppNative.loginCallback();");
        return true;
    }

    //设置启动页不可见
    public static final void setLaunchImgGone(String str){
        runAndroid(()-> AppActivity.instance.setLaunchImgGone());
    }

    //打开外部链接
    public static final boolean skipUrl(String url) {
        runAndroid(() -> PageUtil.launchBrowser(AppActivity.instance, url));
        return true;
    }

    /**
     * 打开网页
     *
     * @param url 网页地址
     */
    public static final void launchWeb(String url) {
        launchWebMethod(url, true);
    }

    /**
     * 打开网页,不带标题栏
     *
     * @param url 网页地址
     */
    public static final void launchWebNoTitle(String url) {
        launchWebMethod(url, false);
    }

    /**
     * Terms and privacy pages are recognized by their filename suffix and replaced with the remote
     * constant when online or the local one when offline. For example, a URL ending in
     * privacyPolicy.html while offline becomes Constant.PRIVACY_LOCAL. launchWebFlag is set on the
     * activity before WebActivity starts, and isShowHead controls the title bar.
     */
    public static final void launchWebMethod(String url, boolean isShowHead) {
        runAndroid(() -> {
            String realUrl = url;
            if (realUrl.endsWith("termsOfService.html")) {
                //本地或网络的协议
                realUrl = NetworkUtils.isNetworkAvailable() ? Constant.AGREEMENT : Constant.AGREEMENT_LOCAL;
            } else if (realUrl.endsWith("privacyPolicy.html")) {
                //本地或网络的协议
                realUrl = NetworkUtils.isNetworkAvailable() ? Constant.PRIVACY : Constant.PRIVACY_LOCAL;
            }
            AppActivity.instance.launchWebFlag = true;
            PageUtil.launchActivity(AppActivity.instance, WebActivity.class, WebActivity.build(WebData.newInstance(realUrl).setShowTitle(isShowHead)));
        });
    }

    public static final void launchWebCallback() {
        // Always reports the fixed value 1 to the script.
        runJS("window.AppNative.launchWebCallback(1);");
    }

    public static final void payAttentionPublicAddress(String publicAddress) {
        runAndroid(() -> {
            // The account name is copied to the clipboard only when the external app's page
            // opened. Otherwise a failure toast is shown.
            boolean result = PageUtil.launchWXPublicAddressActivity(AppActivity.instance);
            if (result) {
                SystemUtils.copy(publicAddress);
                ToastUtil.showToast("已复制公众号到剪切板");
            } else {
                ToastUtil.showToast("打开微信失败");
            }
        });
    }

    /**
     * 打开设置页面
     */
    public static final void setting(String str) {
        // The raw string from the script goes unchanged to SettingActivity.build.
        runAndroid(() -> PageUtil.launchActivity(AppActivity.instance, SettingActivity.class, SettingActivity.build(str)));
    }

    /**
     * cocos传过来的用户信息更新日志参数
     * @param userInfoStr token 等
     */
    public static final void refreshUserInfo(String userInfoStr) {
        runAndroid(() -> {
            try {
                UserInfo userInfo = new Gson().fromJson(userInfoStr, UserInfo.class);
                // The ad-config request starts first, using the token, uuid and cid from this
                // payload. If the nickname decode below then throws, the exception is printed and
                // the local save and log refresh are skipped, though the request is already
                // running.
                adSuperConfig(userInfo);
                // The nickname arrives URL-encoded; for example, "Tom+Lee" decodes to "Tom Lee". A
                // null nickname stays null.
                userInfo.nickname = userInfo.nickname == null ? null : URLDecoder.decode(userInfo.nickname, "UTF-8");
                UserManager.getInstance().setUserInfoLocal(userInfo);
                ADLoaderUtils.refreshLogUserInfo(userInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void refreshAppCidInfo(String infoStr) {
        runAndroid(() -> {
            try {
                // A TypeToken keeps the generic Response<CidInfo> type, so Gson fills data as a
                // CidInfo. Only data is saved and sent to logging.
                Type type = new TypeToken<Response<CidInfo>>(){}.getType();
                Response<CidInfo> cidInfo = new Gson().fromJson(infoStr, type);
                UserManager.getInstance().saveCidInfo(cidInfo.data);
                ADLoaderUtils.refreshLogCidInfo(cidInfo.data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static final boolean adConfig(String param) {
        // Accepts and ignores the parameter and always returns true.
        return true;
    }

    public static boolean getADConfig(String param) {
        // Sends the cached config as a single-quoted JSON string, or an empty string before any
        // fetch has succeeded.
        runJS("window.AppNative.getADConfigCallback('" + (adStratifiedModel != null ? new Gson().toJson(adStratifiedModel) : "") + "');");
        return true;
    }

    private static void adSuperConfig(UserInfo userInfo){
        // At most one request runs at a time, and none run after one has succeeded. A response
        // with null data counts as failure and leaves hasSetSuperConfig false, so a later
        // refreshUserInfo retries.
        if (!hasSetSuperConfig && !isRequestAdConfig) {
            isRequestAdConfig = true;
            DataManager.getAdConfig(userInfo.token, userInfo.uuid, userInfo.cid).subscribe(adStratifiedModelResponse -> {
                    isRequestAdConfig = false;
                if (adStratifiedModelResponse != null && adStratifiedModelResponse.data != null) {
                    Log.d("adSuperConfig", "获取配置成功");
                    hasSetSuperConfig = true;

                    // Any non-zero adClose is stored as true. The model is then cached and handed
                    // to ADLoader as its stratified strategy.
                    SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, adStratifiedModelResponse.data.adClose != 0);
                    adStratifiedModel = adStratifiedModelResponse.data;
                    ADLoader.getInstance().setStratifiedStrategy(App.getInstance(), adStratifiedModelResponse.data);
                    //vivo渠道且支付关闭时关闭广告
                    boolean isPayClose = SPUtils.getInstance().getBoolean(SPConstant.PAY_CLOSE);
                    // Ads are reported closed to the script only when the saved pay-close flag is
                    // true and App.CHANNEL equals the one specific channel string. Every other
                    // success sends setADClose(false).
                    setADClose( isPayClose && "vivo".equals(App.CHANNEL));
                }else {
                    Log.d("adSuperConfig", "获取配置失败2");
                }
            }, throwable -> {
                isRequestAdConfig = false;
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                Log.d("adSuperConfig", "获取配置失败1 " + "");
            });
        }
    }

    public static final void loginNative(String str) {
        runAndroid(() -> PageUtil.launchActivity(AppActivity.instance, LoginActivity.class));
    }

    public static final void supportPointerEvent(String param) {
        runAndroid(() -> {
            try {
                PointData pointData = new Gson().fromJson(param, PointData.class);
                // Copies the isDouble field of the JSON into the static flag on
                // Cocos2dxGLSurfaceView. Invalid JSON is printed and leaves the flag unchanged.
                Cocos2dxGLSurfaceView.isDouble = pointData.isDouble;
            }catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 特殊case 需要登录
     */
    public static boolean needLogin() {
        // True only for that one channel, with payment closed and a stored user whose visitor
        // value is 1. Any other channel returns false at once, whatever the flags.
        if (!"vivo".equals(App.CHANNEL)) {
            return false;
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        boolean isPayClose = SPUtils.getInstance().getBoolean(SPConstant.PAY_CLOSE);
        return isPayClose && userInfo != null && userInfo.visitor == 1;
    }

    public static boolean downloadImage(String url) {

        // The loading overlay is shown before the download and hidden on download success or
        // error. A download error only hides it and sends no callback to the script.
        showCocosLoading(true);
        try {
            Observable.just(url) .flatMap(u -> {
                File dstPath = SDCardUtil.getCacheFile(FileUtil.DirEnum.IMAGE_CACHE, "download_" + System.currentTimeMillis() + ".jpg");
                // Each download goes to a new cache file named after the current milliseconds, so
                // repeated calls do not overwrite each other.
                return UIUtil.downloadUrl2File(AppActivity.getContext(), url, dstPath);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cachePath ->{
                        showCocosLoading(false);
                        PermissionUtil.checkPermission(AppActivity.instance,() -> {
                            Context context = App.getInstance();
                            String name = System.currentTimeMillis() + ".jpg";
                            Uri uri = FileUtil.savePublishFile(App.getInstance(), name);
                            Observable.just(1).map(integer -> FileUtil.copyPublicFile(context, cachePath, uri))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aBoolean -> {
                                        String resultPath = PathUtils.getPath(context, uri);
                                        MediaScannerConnection.scanFile(App.getInstance(), new String[]{resultPath}, new String[]{"image/jpeg", "image/png", "image/jpg"}, null);
                                        ToastUtil.showLongToast(App.getInstance().getString(R.string.file_save) + resultPath);
                                        // After the copy and the media scan, the script receives
                                        // the resolved public path of the saved image.
                                        runJS("window.AppNative.downloadImageCallback('" + resultPath + "');");
                                    }, throwable -> {
                                        ToastUtil.showLongToast(R.string.file_save_fail);
                                    });
                        },() -> ToastUtil.showLongToast(R.string.file_save_fail));
                    }
                    , throwable -> {
                        showCocosLoading(false);
                    });
        } catch (Exception e) {
            // Catches only exceptions thrown while the chain is being built and subscribed; later
            // errors reach the error consumer above.
            showCocosLoading(false);
        }

        return true;
    }

    /**
     * 执行排队等待的原生回调，执行后清空队列
     */
    public static final void dataHandle() {
        // Runs each queued callback in list order, then clears the list returned by getCallback.
        // If a callback throws, the rest are skipped and the list is not cleared, so every entry
        // runs again on the next call.
        try {
            List<CocosManager.NativeCallbackListener> callback = CocosManager.getInstance().getCallback();
            if (callback.isEmpty()) {
                return;
            }
            for (CocosManager.NativeCallbackListener nativeCallbackListener : callback) {
                nativeCallbackListener.onNativeCallback();
            }
            callback.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareCallback(ShareSuccessEvent event) {
        // With showToast set, a return less than 3000 ms after shareStart counts as a failure. For
        // example, with shareStart at 10000 a return at 11500 gives 1500 < 3000 and a failure,
        // while a return at 14000 reports success. Without showToast the result is always success,
        // with no toast.
        if (event.showToast && System.currentTimeMillis() - shareStart < 3000){
            shareSuccessCallBack(false);
            ToastUtil.showToast("分享失败");
        }else {
            if(event.showToast){
                ToastUtil.showToast("分享成功");
            }
            shareSuccessCallBack(true);
        }
    }

    public static final void launchJoinQQGroup( String key) {
        // Offline use shows the localized no-network text, and an empty key does nothing.
        // Otherwise the key is appended to a fixed deep-link URI. If no installed app handles it,
        // startActivity throws and a toast says the app is missing or unsupported.
        if (!NetworkUtils.isNetworkAvailable()) {
            toast(AppActivity.instance.getString(R.string.error_no_network));
            return;
        }
        if(TextUtils.isEmpty(key)) {
            return;
        }
        runAndroid(() -> {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            try {
                AppActivity.instance.startActivity(intent);
            }catch (Exception e) {
                ToastUtil.showToast("未安装QQ或安装的版本不支持");
            }
        });
    }

    public static final boolean isNetworkAvailable(String param) {
        // Returns the state and also sends it to the script, so callers get it both ways.
        boolean state = NetworkUtils.isNetworkAvailable();
        runJS("window.AppNative.isNetworkAvailableCallback(" + state + ");");
        return state;
    }

    public static final void handleAfterPay() {
        runJS("window.AppNative.handleAfterPay();");
    }

    public static final void sendFirebaseLog(String path) {
    }

    public static final void loginNativeCallback(boolean flag, String message) {
        // flag is written as a JavaScript boolean literal and message as a single-quoted string.
        runJS("window.AppNative.loginNativeCallback(" + flag + ",'" + message + "');");
    }

    //调用AppNative.changeUserNativeCallback切换账号成功！
    public static final void changeUserNativeCallback(String jsonStr) {
        runJS("window.AppNative.changeUserNativeCallback('" + jsonStr + "');");
    }

    public static final void refreshUserInfoCallBack(String jsonStr) {
        runJS("window.AppNative.refreshUserInfoCallBack('" + jsonStr + "');");
    }

    /**
     * 刷新昵称 vip 金币
     * @param jsonStr nickname vip coin
     */
    public static final void refreshNickname(String jsonStr) {
        runJS("window.AppNative.refreshNickname('" + jsonStr + "');");
    }

    /**
     * 账号注销
     */
    public static final void loginOff() {
        runJS("window.AppNative.loginOff();");
    }

    public static final void shareSuccessCallBack(boolean isSuccess) {
        // Reports the share result to the script. shareMethod reaches this through the dataHandle
        // queue, and shareCallback calls it directly.
        runJS("window.AppNative.shareSuccessCallBack(" + isSuccess + ")");
    }

    public static void refreshVipAndGoldCallBack() {
        runJS("window.AppNative.refreshVipAndGoldCallBack();");
    }

    public static void skipTaskCenterCallBack() {
        runJS("window.AppNative.skipTaskCenterCallBack();");
    }

    public static final boolean onBackPress() {
        Timber.d("onBackPress: " + IS_EXIT);
        // Returns false once finishGame has set IS_EXIT. Otherwise the back press is forwarded to
        // the script and true is returned.
        if (IS_EXIT) {
            return false;
        }
        runJS("window.AppNative.onBackPress()");
        return true;
    }

    public static final void onAppActivityStatus(String status) {
        runJS("window.AppNative.onAppActivityStatus('" + status + "');");
    }

    public static final void setIMEI() {
        String imei = PhoneInfo.getIMEI();
        String mac = MacUtil.getMacFromHardware(App.getInstance());
        // A null or empty IMEI or MAC becomes an empty string, so the JSON always carries both
        // fields as strings.
        imei = TextUtils.isEmpty(imei) ? "" : imei;
        mac = TextUtils.isEmpty(mac) ? "" : mac;
        ImeiData data = new ImeiData(imei, mac);
        data.deviceDetailInfo = App.getDeviceDetailInfo();
        // Adds the install-referrer text and the click and install timestamps held by AppActivity
        // before the whole object is serialized for the script.
        data.huaweiMsg = AppActivity.instance.installReferrer;
        data.huaweiClickTime = AppActivity.instance.clickTimestamp;
        data.huaweiInstallTime = AppActivity.instance.installTimestamp;
        runJS("window.AppNative.setIMEI('" + new Gson().toJson(data) + "');");
    }

    public static final void showCocosLoading(boolean isShow) {
        // share and downloadImage use this to show and hide the game's loading overlay during
        // downloads.
        runJS("window.AppNative.showLoading(" + isShow + ")");
    }

    public static final void setADClose(boolean adClose) {
        runJS("window.AppNative.setADClose(" + adClose + ")");
    }

    public static void printAliLog(String event, String content) {
        // Defaults isSync to false.
        printAliLog(event, content, false);
    }

    /**
     * cocos打印埋点
     * @param event 事件
     * @param content 内容
     */
    public static void printAliLog(String event, String content, boolean isSync) {
        try {
            // event and content are embedded as single-quoted strings and isSync as a boolean
            // literal.
            runJS("window.AppNative.setAliLog('" + event + "','" + content + "'," + isSync + ");");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final boolean setPayClose(String str) {
        // "1" stores true (payment closed) and any other integer stores false. Non-numeric text
        // throws NumberFormatException to the caller. adSuperConfig and needLogin read the stored
        // flag.
        int ret = Integer.parseInt(str);
        //ret 1 关闭支付
        SPUtils.getInstance().putBoolean(SPConstant.PAY_CLOSE, ret == 1);
        return true;
    }

    /**
     * 展示激励视频
     * @param gameName cocos 游戏那边自定义 不参与界面展示 只在原生那边当作日志参数
     */
    public static final boolean showVideoAD(final String gameName) {
        Timber.d("showVideoAD: " + gameName);
        // gameName is passed unchanged to AppActivity.showVideoAD.
        runAndroid(() -> AppActivity.instance.showVideoAD(gameName));
        return true;
    }

    public static final void onVideoCallback(final boolean isLoad, final boolean isVideoEnd, final String errorMsg) {
        Timber.d("onVideoCallback isLoad: " + isLoad + ", isVideoEnd: " + isVideoEnd);
        // A loaded and finished video gives (true, true), and a loaded but unfinished one gives
        // (true, false). When loading failed, isVideoEnd is ignored and (false, false, errorMsg)
        // is sent.
        if (isLoad) {
            if (isVideoEnd) {
                runJS("window.AppNative.videoAdCallback(true, true);");
            } else {
                runJS("window.AppNative.videoAdCallback(true, false);");
            }
        } else {
            runJS("window.AppNative.videoAdCallback(false, false,'" + errorMsg + "');");
        }
    }

    public static final void videoAdLoadSuccessCallback(final boolean isLoad, final String errorMsg) {
        Timber.d("videoAdLoadSuccessCallback isLoad: " + isLoad + ", errorMsg: " + errorMsg);
        // On success the message argument is always an empty string, whatever errorMsg holds.
        if (isLoad) {
            runJS("window.AppNative.videoAdLoadSuccessCallback(true, '');");
        } else {
            runJS("window.AppNative.videoAdLoadSuccessCallback(false, '" + errorMsg + "');");
        }
    }

    public static final void showBannerAD(String bannerAD) {
        Timber.d("showBannerAD: " + bannerAD);
        runAndroid(() -> {
            try{
                BannerAd bannerAdR = new Gson().fromJson(bannerAD, BannerAd.class);
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // For a VIP user a show request is turned into a hide by clearing show. Both
                // branches pass the same, possibly changed, object to the activity. Invalid JSON
                // is printed and nothing is shown.
                if (bannerAdR.show && userInfo != null && userInfo.isVip()) {
                    bannerAdR.show = false;
                    AppActivity.instance.showBannerAD(bannerAdR);
                } else {
                    AppActivity.instance.showBannerAD(bannerAdR);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static final void onBannerAdCallback(ADEntry adEntry, int height) {
        // The height argument is not used. The script receives 210 when the ad vendor is KUAI_SHOU
        // and 160 for any other vendor.
        runJS("window.AppNative.bannerAdCallback(" + (ADVendorType.KUAI_SHOU == adEntry.getVendorType() ? 210 : 160) + ");");
    }

    /**
     * 展示插屏
     * @param gameName cocos 游戏那边自定义 不参与界面展示 只在原生那边当作日志参数
     */
    public static final boolean showScreenAD(final String gameName) {
        Timber.d("showScreenAD: " + gameName);
        runAndroid(() -> {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            // VIP users never get the interstitial, yet the method still returns true. Non-VIP
            // users get showScreenAD with true and the given name.
            if (userInfo != null && userInfo.isVip()) {
                return;
            }
            AppActivity.instance.showScreenAD(true, gameName);
        });
        return true;
    }

    public static final void showNativeAds(String adsJson) {
        // Empty JSON is ignored. Parsing happens on the caller's thread, and only the dialog
        // display is posted to the UI thread. Invalid JSON is printed and no dialog appears.
        if(TextUtils.isEmpty(adsJson)) {
            return;
        }
        try {
            DialogAdInfo dialogAd = new Gson().fromJson(adsJson, DialogAdInfo.class);
            runAndroid(() -> AppActivity.instance.showNativeAdsDialog(dialogAd));
            return;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void showNativeAdsDialogCallback(String adsId) {
        runJS("window.AppNative.handleShowNativeAd('" + adsId + "');");
    }

    public static final void closeNativeAdsDialog(String tips) {
        runAndroid(() -> {
           // Builds a button that counts as a close click, with tips carried as extraData, and
           // hands it to the activity to close the dialog.
           DialogButton dialogButton = new DialogButton();
           dialogButton.clickClose = true;
           dialogButton.extraData = tips;
           AppActivity.instance.closeNativeAdsDialog(dialogButton);
        });
    }

    public static final void downloadFileUrl(final String url ,final String funName) {

        // funName names the callback under window.AppNative. For example, "downloadFileCallback"
        // produces window.AppNative.downloadFileCallback('<url>', '<absolute path>').
        final String jsFun = "window.AppNative." + funName;
        DownloadUtil.downLine(url).subscribe(file -> {
            if (file != null) {
                runJS(jsFun + "('" + url + "', '" + file.getAbsolutePath() + "');");
            }else {
                // A null file and a download error both send an empty path, so the script can only
                // tell failure by the empty second argument.
                runJS(jsFun + "('" + url + "', '');");
            }
        }, throwable -> {
            DownloadUtil.downloadLog(true, "CGDownloadFile download fail2 :" + url + ", e: " + throwable.getMessage());
            throwable.printStackTrace();
            runJS(jsFun + "('" + url + "', '');");
        });
    }

    public static final void downloadFile(String fileUrl) {
        Log.d("DW", "getFilePathWithUrl " + fileUrl);
        // Uses the fixed script callback downloadFileCallback.
        downloadFileUrl(fileUrl,"downloadFileCallback");
    }

    private final static void runJS(final String js) {
        try {
            if (AppActivity.instance == null) {
                return;
            }
            // Evaluation is posted to the GL thread, where the Cocos JavaScript engine runs.
            // Evaluation errors are printed and not reported to the caller.
            AppActivity.instance.runOnGLThread(() -> {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void runCocos(final String methodName, final CocosParams cocosParams) {
        if (AppActivity.instance != null && !TextUtils.isEmpty(methodName)) {
            try {
                // The `X && X(...)` guard skips the call when the script has no such function.
                // Parameters come from cocosParams.toString(). For example, method "foo" with null
                // params gives "window.AppNative.foo && window.AppNative.foo()".
                final String js = "window.AppNative." + methodName + " && window.AppNative." + methodName + "(" + (cocosParams != null ? cocosParams.toString() : "") + ")";
                AppActivity.instance.runOnGLThread(() -> {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final static void runAndroid(Runnable runnable) {
        try {
            if (AppActivity.instance == null) {
                return;
            }
            // Activity.runOnUiThread runs the runnable at once when called on the UI thread and
            // otherwise posts it. With no activity instance the runnable is dropped.
            AppActivity.instance.runOnUiThread(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
