/*
 * Application entry point that sets the channel, social sharing, the OAID device id lookup and the
 * log database in onCreate. Ad, stats, crash reporting, WebView and accelerometer setup is
 * deferred to initAfterUserAgree, which runs at once only when this is not a first install. The
 * static fields hold the one instance, the channel, and device id data filled in by the OAID
 * callback.
 */
package com.soldalin.game.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.baidu.mobstat.StatService;
import com.bun.miitmdid.core.JLibrary;
import com.leon.channel.helper.ChannelReaderUtil;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.socialcore.SocialComponent;
import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.util.MapBuilder;
import com.norrovex.socialqq.PlatformQQ;
import com.norrovex.socialwb.PlatformWB;
import com.norrovex.socialwx.PlatformWX;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.soldalin.game.DevicesUtil;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.DeviceDetailInfo;
import com.soldalin.game.util.MiitHelper;
import com.soldalin.game.util.SPUtils;
import com.soldalin.game.util.SystemUtils;
import com.soldalin.game.util.timber.CrashReportingTree;
import timber.log.Timber;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class App extends Application {
    private static App instance = null;
    private static final String TAG = "AppTag";
    private static final String PROCESS_NAME = "com.soldalin.mlts";
    /**
     * Set by initChannel before any SDK reads it; "xldebug" is also the fallback for an empty
     * channel.
     */
    public static String CHANNEL = "xldebug";
    public static String CID = "";
    private static DeviceDetailInfo deviceDetailInfo = null;
    private static boolean isSupportOAID = true;
    /**
     * Guards initAfterUserAgree so the SDKs are set up at most once per process.
     */
    private static boolean hasInitSDK = false;

    @Override
    public void onCreate() {
        // The night mode is forced off before super.onCreate, so all screens start in light mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate();
        instance = this;

        initChannel();
        initShareLogin();
        initThree();
        // On a first install, initialization waits until the agreement step calls
        // initAfterUserAgree itself.
        if (!isFirstInstall()) {
            initAfterUserAgree(this, true);
        }
    }

    private void initThree() {
        Timber.plant(new CrashReportingTree());

        // The OAID setup is skipped on one manufacturer's devices at API level 27; everywhere else
        // both steps run, each in its own try so that one failing does not stop the other.
        boolean disableOAID = android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && Build.VERSION.SDK_INT == 27 ? true : false;
        if (!disableOAID) {
            try {
                JLibrary.InitEntry(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Ids arrive later through appIdsUpdater, which stores the support flag and the
                // device info.
                MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
                miitHelper.getDeviceIds(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            SLSDatabaseManager.getInstance().setupDB(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initShareLogin() {
        // Registers the share platforms by key; "hw_system" reuses the Weibo platform class
        // without an app id.
        SocialComponent.initSdk(true, MapBuilder.builder()
                //设置QQ
                .put("qq", PlatformConfig.create(PlatformQQ.class)
                        .setAppId("YOUR_QQ_APP_ID"))
                //设置微信
                .put("wei_xin", PlatformConfig.create(PlatformWX.class)
                        .setAppId("YOUR_WECHAT_APP_ID"))
                //设置微博
                .put("wei_bo", PlatformConfig.create(PlatformWB.class)
                        .setAppId("YOUR_WEIBO_APP_KEY")
                        .setRedirectUrl("https://share.example"))
                .put("hw_system", PlatformConfig.create(PlatformWB.class))
                .build());
    }

    /**
     * 初始化渠道
     */
    private void initChannel() {
        String strCode = ChannelReaderUtil.getChannel(getApplicationContext());
        // A manifest channel other than "default" overrides the packed channel. For example, a
        // "default" manifest value and a packed "abc" give "abc", and a null packed value then
        // gives "xldebug".
        String strChannel = SystemUtils.getChannel(this, "UMENG_CHANNEL", "default");
        Log.d("CHANNEL", "metaChannel: " + strChannel + ", channelParams: " + strCode);
        if (!"default".equals(strChannel)) {
            strCode = strChannel;
        }
        CHANNEL = TextUtils.isEmpty(strCode) ? "xldebug" : strCode;
    }

    public static boolean isFirstInstall() {
        // Defaults to true when the flag was never stored, so a fresh install counts as the first
        // one.
        return SPUtils.getInstance().getBoolean(SPConstant.FIRST_INSTALL, true);
    }


    public static App getInstance() {
        return instance;
    }

    /**
     * 用户同意协议之后初始化SDK
     *
     * @param application 应用
     */
    public static void initAfterUserAgree(Application application, boolean isFirstStart) {
        if (hasInitSDK) {
            return;
        }
        // The flag is set before any SDK call, so an exception partway through still blocks a
        // retry.
        hasInitSDK = true;
        StatService.setAppChannel(application, CHANNEL, true);
        new ADSDKInitializeMlts().init(application, new ADSDKBuilder.Builder()
        );
        // The cast requires the caller to pass this App class.
        App app = (App) application;
        app.initBugly(application);
        app.initWebView(application);
        Cocos2dxHelper.canInitCocos2dxAccelerometer();
        // The accelerometer is started here only on a non-first start, that is, when onCreate
        // makes the call.
        if (!isFirstStart){
            Cocos2dxHelper.initCocos2dxAccelerometer();
        }
    }

    private void initWebView(Application application) {
        Log.d(TAG, "initWebView: " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) + ", name:" + getProcessName(this));
        // From API 28, WebView data directories must differ per process, so any process not named
        // PROCESS_NAME gets a suffix such as "name_mlts".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(application);
            Log.d(TAG, "processName:" + processName);
            if (!PROCESS_NAME.equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName + "_mlts");
            }
        }
        // Starts the X5 web core; both callbacks only log.
        QbSdk.initX5Environment(application.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.d(TAG, "x5->onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.d(TAG, "x5->onViewInitFinished: " + b);
            }
        });
    }

    /**
     * Finds this process's name by matching its pid against the running app processes; it returns
     * null for a null context or when no entry matches.
     */
    public String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                return proInfo.processName;
            }
        }
        return null;
    }

    private void initBugly(Application application) {
        final Context context = application.getApplicationContext();
        String packageName = context.getPackageName();
        String processName = SystemUtils.getProcessName(android.os.Process.myPid());

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                // Adds the X5 crash details to every crash report under the "x5crashInfo" key.
                String x5CrashInfo = com.tencent.smtt.sdk.WebView.getCrashExtraMessage(context);
                map.put("x5crashInfo", x5CrashInfo);
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        // Reports from background processes are uploaded only when the process name is null or
        // equals the package name.
        strategy.setUploadProcess(processName == null || processName.equals(packageName)); // 设置是否上报后台进程
        strategy.setAppChannel(CHANNEL);//设置渠道
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.setIsDevelopmentDevice(context, false);// 设置是否为开发设备
        CrashReport.putUserData(this, "BuildTime", SystemUtils.getBuildTime());

        // The token becomes the crash user id only when user info exists and its token is not
        // empty.
        if (UserManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().token)) {
            CrashReport.setUserId(UserManager.getInstance().getUserInfo().token);
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here because attachBaseContext runs before onCreate, so the extra dex files
        // load before any other setup.
        MultiDex.install(this);
    }

    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {

        @Override
        public void setSupportOAID(boolean supported) {
            isSupportOAID = supported;
        }

        @Override
        public void OnIdsAvalid(DeviceDetailInfo info) {
            deviceDetailInfo = info;
        }
    };


    /**
     * The info object is created lazily, and its androidId is read again on every call, so it
     * stays current even before the OAID callback arrives.
     */
    public static DeviceDetailInfo getDeviceDetailInfo() {
        if (deviceDetailInfo == null) {
            deviceDetailInfo = new DeviceDetailInfo();
        }
        deviceDetailInfo.androidId = DevicesUtil.getAndroidId(App.getInstance());
        return deviceDetailInfo;
    }


    /**
     * Stays true until the OAID helper reports otherwise, and is never changed when that lookup is
     * skipped.
     */
    public static boolean isSupportOAID() {
        return isSupportOAID;
    }

}
