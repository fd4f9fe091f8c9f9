/*
 * Base Cocos2d-x activity that shows splash, banner, interstitial, reward-video and native dialog
 * ads inside views of the RelativeLayout passed to adSplash, and reports results back to the game
 * through AppNative. adSplash must run first, because it binds the four ad containers that the
 * other show and close methods use. Showing ads is gated by the AD_CLOSE preference read through
 * isAdClose; when it is set, video requests report success at once without an ad.
 * requestPermission asks for ad-related permissions at most once per 24 hours after a refusal, and
 * each of its paths ends by calling AppNative.setIMEI.
 */
package com.soldalin.game.ui;

import android.Manifest;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.norrovex.adbase.type.ADType;
import com.soldalin.game.AppActivity;
import com.soldalin.game.AppNative;
import com.soldalin.game.DialogAdUtils;
import com.soldalin.game.R;
import com.soldalin.game.app.App;
import com.soldalin.game.app.SPConstant;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.BannerAd;
import com.soldalin.game.model.DialogAdInfo;
import com.soldalin.game.model.DialogButton;
import com.soldalin.game.model.VideoParams;
import com.soldalin.game.util.ADLoaderUtils;
import com.soldalin.game.util.PermissionUtil;
import com.soldalin.game.util.SPUtils;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ADActivity extends Cocos2dxActivity {
    /**
     * Ad containers are looked up in adSplash and stay null until it runs; isDialogAdShow,
     * showNativeAdsDialog and the show branch of showBannerAD dereference them.
     */
    private FrameLayout flSplash;
    private RelativeLayout rlScreenAd;
    private RelativeLayout bannerLayout;
    private ViewGroup rlDialogAd;

    /**
     * Lets the splash ad load only on the first adSplash call that passes the skip checks; later
     * calls take the same path as a skip.
     */
    private boolean hasCallSplash=false;
    /**
     * Last value passed to showScreenAD; it is stored even when ads are closed.
     */
    protected boolean showScreenAdFlag=true;

    protected void adSplash(RelativeLayout container){
        flSplash=container.findViewById(R.id.flSplash);
        rlScreenAd=container.findViewById(R.id.rlScreenAd);
        bannerLayout=container.findViewById(R.id.rlBanner);
        rlDialogAd=container.findViewById(R.id.rlDialogAd);
        // The test button opens the native ad dialog with the sample data from
        // DialogAdInfo.test(), serialized to JSON for AppNative.
        container.findViewById(R.id.testBtnNative).setOnClickListener(view -> {
            AppNative.showNativeAds(new Gson().toJson(DialogAdInfo.test()));
        });

        // Reads the same AD_CLOSE key as isAdClose but defaults to true, so on the huawei or vivo
        // channels the splash is skipped unless the key has been stored as false.
        boolean isNewFree= SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE,true);
        // Skips the splash on first install, when ads are closed, on those channels, or for a VIP
        // user; the skip path marks the splash as shown and goes straight to the local permission
        // request.
        if(App.isFirstInstall()||isAdClose()||("huawei".equals(App.CHANNEL)||App.CHANNEL.startsWith("vivo"))&&isNewFree||(UserManager.getInstance().getUserInfo()!=null&&UserManager.getInstance().getUserInfo().isVip())){
            AppNative.isSplashShow=true;
            AppNative.requestPermissionLocal();
            return;
        }
        if(hasCallSplash){
            AppNative.isSplashShow=true;
            AppNative.requestPermissionLocal();
        }else{
            hasCallSplash=true;
            ADLoaderUtils.showSplashAD(this,flSplash);
        }
    }

    public void requestPermission(){
        // Works in seconds: with a stored stamp of 1000 and a current time of 87400, the
        // difference is 86400, exactly 24 hours, so the prompt is shown again; a stored 0 means no
        // stamp yet.
        long cTime = System.currentTimeMillis() / 1000;
        long oTime = SPUtils.getInstance().getLong(SPConstant.PERMISSION_TIME_STEP, 0);
        //大于24小时，再次请求
        if (oTime == 0 || cTime - oTime >= 24 * 60 * 60) {
            Log.d("permission", "permission--> request");
            // Logs the install referrer with its click and install timestamps when AppActivity has
            // one.
            if (!TextUtils.isEmpty(AppActivity.instance.installReferrer)) {
                AppNative.printAliLog("huawei_install_referrer", "success ir-" + AppActivity.instance.installReferrer + " ct-" + AppActivity.instance.clickTimestamp + " it-" + AppActivity.instance.installTimestamp);
            }
            PermissionUtil.checkADPermission(this, new PermissionUtil.PermissionListener() {
                @Override
                public void onSucceed(List<String> allPermissions) {
                    Log.d("permission", "permission--> onSucceed");
                    AppNative.setIMEI();
                }

                @Override
                public void onFailed(List<String> failPermissions) {
                    Log.d("permission", "permission--> onFailed");
                    AppNative.setIMEI();
                    // The stamp is written only on failure, so after a grant the stored time stays
                    // as it was and the next call checks again.
                    SPUtils.getInstance().putLong(SPConstant.PERMISSION_TIME_STEP, cTime);
                    // Logs only the first missing permission, checking READ_PHONE_STATE before
                    // WRITE_EXTERNAL_STORAGE.
                    if(!PermissionUtil.hasPermissions(ADActivity.this, Manifest.permission.READ_PHONE_STATE)){
                        AppNative.printAliLog("permission", "READ_PHONE_STATE", true);
                    }else if(!PermissionUtil.hasPermissions(ADActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        AppNative.printAliLog("permission", "WRITE_EXTERNAL_STORAGE", true);
                    }
                }
            });
        } else {
            AppNative.setIMEI();
        }
    }

    public boolean isAdClose(){
        return SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE,false);
    }

    public boolean isDialogAdShow(){
        // A dialog hidden with INVISIBLE keeps its views but does not count as showing.
        return rlDialogAd.getVisibility()==View.VISIBLE&&rlDialogAd.getChildCount()>0;
    }

    public void showNativeAdsDialog(DialogAdInfo info){
        rlDialogAd.setVisibility(View.VISIBLE);
        // Each button press in the dialog is routed to closeNativeAdsDialog.
        DialogAdUtils.showDialogAd(this,rlDialogAd, info, button -> {
            closeNativeAdsDialog(button);
        });
    }

    public void closeNativeAdsDialog(DialogButton button){
        // clickClose hides and empties the container; otherwise iconType 1 only makes it invisible
        // and keeps the views, and other types leave it as it is. The game is told about the press
        // in every case, with the button's extraData.
        if(button.clickClose){
            rlDialogAd.setVisibility(View.GONE);
            rlDialogAd.removeAllViews();
        }else{
            if(button.iconType==1){
                rlDialogAd.setVisibility(View.INVISIBLE);
            }
        }
        AppNative.showNativeAdsDialogCallback(button.extraData);
    }

    public void showBannerAD(BannerAd bannerAd) {
            // With ads closed neither branch runs, so a banner that is already shown stays in
            // place.
            if(!isAdClose()) {
                if (bannerAd.show) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    ADLoaderUtils.showBannerAD(this, bannerLayout);
                } else {
                    // The show branch needs adSplash to have bound bannerLayout; hiding also
                    // clears the loaded banner views.
                    if (bannerLayout != null) {
                        bannerLayout.removeAllViews();
                        bannerLayout.setVisibility(View.GONE);
                    }
                }
            }


    }

    public void showScreenAD(boolean show,String type) {
        showScreenAdFlag = show;
            if(!isAdClose()) {
                if (!showScreenAdFlag) {
                    return;
                }
                ADLoaderUtils.showInsertScreenAD(this);
            }

    }

    public void showVideoAD(String json) {
        // Empty or unparseable JSON is ignored and falls back to default params whose scene and
        // subPortal are set to those literal names.
        VideoParams videoParams = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                videoParams = new Gson().fromJson(json, VideoParams.class);
            } catch (Exception ignore) {
            }
        }
        if (videoParams == null) {
            videoParams = new VideoParams();
            videoParams.scene = "scene";
            videoParams.subPortal = "subPortal";
        }
        if(!isAdClose()) {
            ADLoaderUtils.showRewardVideo(this);
        }else {
            // With ads closed, the game gets the video callback at once, with true, true and an
            // empty string, instead of a video.
            AppNative.onVideoCallback(true, true, "");
        }
    }
    /**
     * Hands an ad log entry to the game: the event is the tag, the content the ad type and each
     * value given as name-value pairs, for example "type-REWARD_VIDEO msg-yky pId-1001".
     */
    public static void printAliLog(ADType type, String tag, String msg, String error, String pId, String ecpm, String price) {
        String[] names = {"msg", "error", "pId", "ecpm", "price"};
        String[] values = {msg, error, pId, ecpm, price};
        StringBuilder content = new StringBuilder("type-" + type);
        for (int i = 0; i < names.length; i++) {
            // The two arrays are paired by index, so they must keep the same length and order;
            // null values are left out.
            if (values[i] != null) {
                content.append(' ').append(names[i]).append('-').append(values[i]);
            }
        }
        AppNative.printAliLog(tag, content.toString());
    }
}
