/*
 * Configures the ad SDK with three vendors and their banner and dialog sizes, an asset config
 * file, the channel and the main activity name. It then registers a log listener that adds user
 * and cid fields to every log report. App calls init once the user has agreed.
 */
package com.soldalin.game.app;

import android.app.Application;

import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.ADVendorBuilder;
import com.norrovex.adbase.builder.HelperBuilder;
import com.norrovex.adbase.builder.IADSDKInitial;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.helper.HelperManager;
import com.norrovex.adbase.helper.OnSendLogListener;
import com.norrovex.adbase.type.ADStrategy;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.StarryUtils;
import com.soldalin.game.AppActivity;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.CidInfo;
import com.soldalin.game.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class ADSDKInitializeMlts implements IADSDKInitial {

    /**
     * ADSDK 初始化
     *
     * @param application Application
     * @param builder     ADSDKBuilder.Builder
     */
    @Override
    public void init(final Application application, ADSDKBuilder.Builder builder) {

        // The screen width is read once here, so both banner sizes follow the width at startup.
        int width = StarryUtils.getScreenWidth(application.getApplicationContext());

        // The banner width is half the screen width, for example 540 on a 1080-pixel screen, with
        // a height of 85; the dialog is 300 by 200.
        IVendor csjVendor = ADVendorBuilder.builder()
                .setAppId("YOUR_CSJ_APP_ID")
                .setAdVendorType(ADVendorType.CSJ)
                .setBannerWH(width/2,85)
                .setDialogWH(300,200)
                .build();

        IVendor gdtVendor = ADVendorBuilder.builder()
                .setAppId("YOUR_GDT_APP_ID")
                .setAdVendorType(ADVendorType.GDT)
                .setBannerWH(width/2,85)
                .setDialogWH(300,200)
                .build();

        // No banner or dialog size is set for this vendor, unlike the other two.
        IVendor ykyVendor = ADVendorBuilder.builder()
                .setAppId("YOUR_YKY_APP_ID")
                .setAdVendorType(ADVendorType.YKY)
                .build();

        // Vendor order is YKY, then CSJ, then GDT, used with the stratified priority strategy.
        builder.with(application)
                .setAdConfigAssetsPath("mltsAdConfig.json")                     // 优先加载该配置，为Asset路径
                .setHelperBuilder(HelperBuilder.create(false, "mlts", "gnandroid_mlts")
                        .enableHelper(true)
                        .enableAliLog(true)
                        .enableSubmitTask(true))
                .setMainActivityName(AppActivity.class.getName())                         // java.lang.Class.getName() 主Activity的名称
                .setApkChannel(App.CHANNEL)
                .isDebug(false)
                .isMainProcess(true)
                .setADVendorsOrder(new IVendor[]{ykyVendor, csjVendor, gdtVendor})
                .isScreenVertical(true)             // 竖屏
                .setADStrategy(ADStrategy.STRATIFIED_PRIORITY)        // 分层优先级
                .build();

        // The listener supplies extra parameters that the helper attaches to each log it sends.
        HelperManager.getInstance().registerAliLogListener(new OnSendLogListener() {
            @Override
            public Map<String, String> asyncAllParams() {
                // A new map is built on each call, so the fields always reflect the current user
                // and cid.
                Map<String, String> params = new HashMap<>();

                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // The uid, ct and token keys are added only when user info exists; cid, at and st
                // likewise depend on cid info.
                if (userInfo != null) {
                    params.put("uid", userInfo.uuid);
                    params.put("ct", userInfo.create_time);
                    params.put("token", userInfo.token);
                }

                CidInfo cidInfo = UserManager.getInstance().getCidInfo();
                if (cidInfo != null) {
                    params.put("cid", cidInfo.cid);
                    params.put("at", cidInfo.at);
                    params.put("st", cidInfo.st);
                }
                // The helper adds its own user fields to the same map before it is returned.
                HelperManager.getInstance().appendUserInfo(params);
                return params;
            }

            @Override
            public boolean interceptSend() {
                // Returning false never blocks a log from being sent; the remaining callbacks
                // ignore their results.
                return false;
            }

            @Override
            public void interceptAfter(String apiName, Map<String, String> map) {

            }

            @Override
            public void onErrorListener(int errorCode, String errorDesc) {

            }

            @Override
            public void onSuccessListener(String apiName, Map<String, String> map) {

            }
        });
    }
}
