/*
 * Builds and starts intents. The launchActivity overloads share buildIntent, which adds extras
 * only when a bundle is given. The other methods open a browser, a system handler, a file chooser,
 * notification settings, or another app's launcher.
 */
package com.soldalin.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * 页面跳转
 */
public class PageUtil {

    private static final String WX_PACKAGE = "com.tencent.mm";

    public static void launchActivity(Activity activity, Class<? extends Activity> cls) {
        // Passes null, so no extras are added.
        launchActivity(activity, cls, null);
    }

    public static void launchActivity(Activity activity, Class<? extends Activity> cls, Bundle bundle) {
        activity.startActivity(buildIntent(activity, cls, bundle));
    }

    public static void launchActivity(Activity activity, Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        // The result comes back to this activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(buildIntent(activity, cls, bundle), requestCode);
    }

    private static Intent buildIntent(Activity activity, Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * 用浏览器打开链接
     */
    public static void launchBrowser(Activity activity, String url) {
        // Unlike launchSystem, nothing is caught here, so a url that no app can open throws
        // ActivityNotFoundException to the caller.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 交给系统处理非http链接，没有应用能打开时忽略
     */
    public static void launchSystem(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择文件，两种网页回调打开同一个选择器，结果在onActivityResult的data.getData()
     */
    public static void launchFileChooser(Activity activity, boolean isAndroid5, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    /**
     * 打开本应用的通知设置
     */
    public static void launchSystemNotify(Context context) {
        Intent intent;
        // From Android 8 (O) the app's own notification page takes the package as an extra; older
        // versions open the app details page, addressed by a package: uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        context.startActivity(intent);
    }

    /**
     * 打开微信，未安装返回false
     */
    public static boolean launchWXPublicAddressActivity(Activity activity) {
        // getLaunchIntentForPackage returns null when the package in WX_PACKAGE is not installed
        // or has no launcher activity, which gives the false result.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
