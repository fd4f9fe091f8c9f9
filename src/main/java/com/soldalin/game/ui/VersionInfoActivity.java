/*
 * Diagnostics screen that fills one text view with a build and device report: release readiness,
 * build time, package version, channel and cid, attributed ad value totals, device identifiers,
 * the ad-close flag, API version and OS details. initData calls canRelease first, which also fills
 * logInfo with the reasons a build cannot be released. Those reasons are appended at the end of
 * the report. The debug panel button is wired up but hidden.
 */
package com.soldalin.game.ui;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovex.ad.helper.debug.DebugLogManager;
import com.norrovex.adbase.helper.ADPriceUtils;
import com.soldalin.game.R;
import com.soldalin.game.app.App;
import com.soldalin.game.app.Constant;
import com.soldalin.game.app.SPConstant;
import com.soldalin.game.model.DeviceDetailInfo;
import com.soldalin.game.model.PhoneInfo;
import com.soldalin.game.ui.base.BaseActivity;
import com.soldalin.game.ui.titlebar.TitleBarBuild;
import com.soldalin.game.ui.titlebar.TitleBarSimple;
import com.soldalin.game.util.MacUtil;
import com.soldalin.game.util.SPUtils;
import com.soldalin.game.util.SystemUtils;

public class VersionInfoActivity extends BaseActivity {
    private TextView tvContent;
    private Button btnOpenDebugPanel;
    /**
     * Reasons the build cannot be released, one per line; set only by canRelease when it returns
     * false.
     */
    private String logInfo;

    @Override
    protected void initTitleBar(TitleBarBuild titleBar) {
        titleBar.config(TitleBarSimple.newInstance()).setTitle("版本信息");
    }

    @Override
    protected View getActivityContentView(ViewGroup root, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_version_info, root, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        tvContent = findViewById(R.id.tvContent);
        btnOpenDebugPanel = findViewById(R.id.btnOpenDebugPanel);
        btnOpenDebugPanel.setVisibility(View.GONE);
        btnOpenDebugPanel.setOnClickListener(v -> {
            DebugLogManager.getInstance().openDebugLogPanel();
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            StringBuilder text = new StringBuilder();
            // Must run before the log section at the end, since it is what fills logInfo.
            boolean canRelease = canRelease();
            text.append(String.format("[可否上线] %s \n", canRelease ? "可上线" : "不可上线"));
            // The environment label is a fixed string, not read from any setting.
            text.append(String.format("[接口环境] %s \n", "正式环境"));
            text.append(String.format("[发布时间] %s \n", SystemUtils.getBuildTime()));
            // Any exception in this block, such as getPackageInfo failing, lands in the catch
            // below before setText runs, so tvContent is left as it was.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                text.append(String.format("[市场版本号] %s \n", packageInfo.versionCode));
                text.append(String.format("[市场版本名] %s \n", packageInfo.versionName));
            }
            text.append(String.format("[市场渠道] %s \n", App.CHANNEL));
            // An empty cid is printed as the word for empty rather than left blank.
            text.append(String.format("[cid渠道] %s \n", !TextUtils.isEmpty(App.CID) ? App.CID : "空"));
            text.append("--------------------------------------------\n");
            text.append(String.format("[当前归因总价值 val] %s \n", ADPriceUtils.getAdSingleTotalPrice()));
            text.append(String.format("[历史归因总价值 tval] %s \n", ADPriceUtils.getAdTotalPrice()));
            text.append(String.format("[每日归因总价值 dval] %s \n", ADPriceUtils.getAdDailyPrice()));
            text.append("--------------------------------------------\n");
            DeviceDetailInfo deviceDetailInfo = App.getDeviceDetailInfo();
            String imei = PhoneInfo.getIMEI();
            String macFromHardware = MacUtil.getMacFromHardware(App.getInstance());
            // An empty IMEI is reported as missing permission and an empty MAC as a lookup
            // failure; the four ids below appear only when device detail info exists.
            text.append(String.format("[IMEI] %s \n", TextUtils.isEmpty(imei) ? "no permission" : imei));
            text.append(String.format("[MAC] %s \n", TextUtils.isEmpty(macFromHardware) ? "fail get mac address" : macFromHardware));
            if (deviceDetailInfo != null) {
                text.append(String.format("[OAID] %s \n", deviceDetailInfo.oaid));
                text.append(String.format("[VAID] %s \n", deviceDetailInfo.vaid));
                text.append(String.format("[AAID] %s \n", deviceDetailInfo.aaid));
                text.append(String.format("[ANDROID_ID] %s \n", deviceDetailInfo.androidId));
            }
            text.append(String.format("[AD_CLOSE] %s\n", SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE, false)));
            text.append(String.format("[API] %s\n", Constant.APIVER));
            // The digits in %1s and %2s are minimum widths, not argument positions, so the
            // arguments fill in order and a one-character second value gains a leading space. For
            // example, SDK 28 with release "9" prints "28,  9".
            text.append(String.format("[PHONE_SDK_SYS] %1s, %2s \n", Build.VERSION.SDK_INT, Build.VERSION.RELEASE));
            text.append(String.format("[PHONE_MANU_MODEL] %1s, %2s \n", Build.MANUFACTURER, Build.MODEL));
            // The debug, log and test flags are printed as constant false values.
            text.append(String.format("[DEBUG & LOG & TEST] %1s,%2s,%3s \n", false, false, false));
            // The log section is added only for a build that cannot be released and has recorded
            // reasons.
            if (!canRelease && !TextUtils.isEmpty(logInfo)) {
                text.append("--------------------------------------------\n");
                text.append("[LOG]: \n");
                text.append(logInfo + "\n");
            }
            tvContent.setText(text.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean canRelease() {
        StringBuilder logBuilder = new StringBuilder();
        boolean canRelease = true;
        // The only check is whether the APK is debuggable; a debug build adds the
        // development-package reason.
        if (SystemUtils.isApkDebugable(getApplication())) {
            canRelease = false;
            logBuilder.append("发布配置: 当前为开发包\n");
        }
        // logInfo is written only on failure, so a releasable result leaves any earlier value in
        // place.
        if (!canRelease) {
            logInfo = logBuilder.toString();
        }
        return canRelease;
    }
}
