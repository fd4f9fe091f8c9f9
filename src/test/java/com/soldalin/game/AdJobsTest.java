/*
 * End-to-end Robolectric tests that drive AppNative's static bridge calls and AppActivity against
 * LocalServer. They check three kinds of output: ad log lines under STARRY-AD-YKY and
 * STARRY-AD-LOADER, game scripts logged under Cocos2dxJavascriptJavaBridge, and views or started
 * intents. setUp resets static flags, the user, the cid and the stratified layers, then builds the
 * activity and runs the permission step, so tests share no state. setLayers and vip shape the
 * vendor order and VIP status, and waitFor waits for work that comes back from other threads.
 */
package com.soldalin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovex.adbase.helper.ADPriceUtils;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.soldalin.game.app.App;
import com.soldalin.game.app.SPConstant;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.CidInfo;
import com.soldalin.game.model.DialogAdInfo;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.ui.VersionInfoActivity;
import com.soldalin.game.util.ADLoaderUtils;
import com.soldalin.game.util.SPUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's ad calls, from the app's start after the agreement, through the ad SDK and the YKY
 * stand-in back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    /**
     * Built fresh in setUp after the static reset; tests find their ad containers in it by id.
     */
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started first so that requests made while the activity sets up have a server to reach.
        LocalServer.start();
        // These static flags outlive a test in the same JVM; they are reset by reflection so that
        // one-time setup runs again for each test.
        setStatic(App.class, "hasInitSDK", false);
        setStatic(AppNative.class, "hasSetSuperConfig", false);
        AppNative.isCocosComeBack = false;
        AppNative.isSplashShow = false;
        // No user and no cid, so every test starts as a non-VIP; the null strategy clears any
        // layers an earlier test set.
        UserManager.getInstance().setUserInfoLocal(null);
        UserManager.getInstance().saveCidInfo(null);
        ADLoader.getInstance().setStratifiedStrategy(App.getInstance(), null);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the permission step and then drains the main looper, so the work it posts has
        // finished before any test body runs.
        AppNative.requestPermission("");
        idle();
    }

    @Test
    public void splashOnLaterStartEndsInPermissionStep() {
        // A second AppActivity is a later start. The splash loads id 30001, isSplashShow turns
        // true, flSplash ends GONE, and an activity is started for result as the next step.
        AppActivity later = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        assertTrue(ykyLogged("loadSplash succeed id = 30001"));
        assertTrue(AppNative.isSplashShow);
        assertEquals(View.GONE, later.findViewById(R.id.flSplash).getVisibility());
        assertNotNull(shadowOf(later).getNextStartedActivityForResult());

        // For a VIP, the splash still counts as shown and the next activity still starts. The log
        // still has only one "loadSplash id" line, so the VIP start loaded no splash.
        AppNative.isSplashShow = false;
        UserManager.getInstance().setUserInfoLocal(vip());
        later = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(AppNative.isSplashShow);
        assertNotNull(shadowOf(later).getNextStartedActivityForResult());
        assertEquals(1, ShadowLog.getLogsForTag("STARRY-AD-YKY").stream().filter(l -> l.msg.startsWith("loadSplash id")).count());

        UserManager.getInstance().setUserInfoLocal(null);
        // With only a gdt layer, no vendor can serve SPLASH: the loader logs failure with -1000,
        // yet startup still goes on to the next activity.
        setLayers("{\"vendor\":\"gdt\"}");
        AppNative.isSplashShow = false;
        later = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        assertTrue(adLogged("STARRY-AD-LOADER", "SPLASH failed on every vendor, code = -1000, msg = no vendor for SPLASH"));
        assertTrue(AppNative.isSplashShow);
        assertNotNull(shadowOf(later).getNextStartedActivityForResult());
    }

    @Test
    public void videoAdUsesPreloadRewardsAndReportsErrorsOrAdClose() {
        // Advancing two seconds of main-looper time lets any delayed reward preload run, and its
        // success log must appear before the show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ykyLogged("preloadRewardVideo succeed id = 30005"));
        // With the preload cached, showing sends one reward callback and one load-success
        // callback, and no reload is logged.
        AppNative.showVideoAD("{\"scene\":\"s\"}");
        idle();
        assertEquals(1, count("window.AppNative.videoAdCallback(true, true);"));
        assertEquals(1, count("window.AppNative.videoAdLoadSuccessCallback(true, '');"));
        assertFalse(ykyLogged("renderRewardVideo ad not cache, reload new ad."));

        // Layers with only gdt make the render fail, and the error text reaches the game as the
        // third argument of videoAdCallback(false, false, ...).
        setLayers("{\"vendor\":\"gdt\"}");
        AppNative.showVideoAD("");
        idle();
        assertEquals(1, count("window.AppNative.videoAdCallback(false, false,'no vendor for RENDER_REWARD_VIDEO');"));

        // With AD_CLOSE true the call answers at once, without idling, with a second
        // videoAdCallback(true, true) and no new load-success callback.
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, true);
        AppNative.showVideoAD("");
        assertEquals(2, count("window.AppNative.videoAdCallback(true, true);"));
        assertEquals(1, count("window.AppNative.videoAdLoadSuccessCallback(true, '');"));
    }

    @Test
    public void bannerFindsNoVendorAndVipClearsIt() {
        ViewGroup rlBanner = activity.findViewById(R.id.rlBanner);
        // With no layers set, the loader skips gdt for lack of a loader and fails with -1002.
        // Nothing is added to rlBanner and no bannerAdCallback reaches the game.
        AppNative.showBannerAD("{\"show\":true}");
        idle();
        assertTrue(adLogged("STARRY-AD-LOADER", "BANNER skip gdt: no loader"));
        assertTrue(adLogged("STARRY-AD-LOADER", "BANNER failed on every vendor, code = -1002, msg = not support"));
        assertEquals(0, rlBanner.getChildCount());
        assertEquals(0, count("window.AppNative.bannerAdCallback("));

        // The dummy child shows that the VIP path empties rlBanner and hides it synchronously.
        rlBanner.addView(new View(activity));
        UserManager.getInstance().setUserInfoLocal(vip());
        AppNative.showBannerAD("{\"show\":true}");
        assertEquals(0, rlBanner.getChildCount());
        assertEquals(View.GONE, rlBanner.getVisibility());
    }

    @Test
    public void screenAdShowsExceptForVip() {
        AppNative.showScreenAD("level");
        idle();
        assertTrue(ykyLogged("loadInsertScreen succeed id = 30003"));
        // The VIP's second showScreenAD must not load anything, so only one "loadInsertScreen id"
        // line may exist.
        UserManager.getInstance().setUserInfoLocal(vip());
        AppNative.showScreenAD("level");
        idle();
        assertEquals(1, ShadowLog.getLogsForTag("STARRY-AD-YKY").stream().filter(l -> l.msg.startsWith("loadInsertScreen id")).count());
    }

    @Test
    public void nativeAdDialogShowsAdAndButtonsReportToGame() {
        // The left button's clickClose is set false before the info is serialised. After the left
        // click the dialog is only INVISIBLE; after the right click it is GONE and has no
        // children.
        DialogAdInfo info = DialogAdInfo.test();
        info.leftButton.clickClose = false;
        AppNative.showNativeAds(new Gson().toJson(info));
        idle();
        ViewGroup rlDialogAd = activity.findViewById(R.id.rlDialogAd);
        assertEquals("测试标题", ((TextView) rlDialogAd.findViewById(R.id.tvDialogAdTitle)).getText().toString());
        assertEquals("使用 200金币 解锁图稿", ((TextView) rlDialogAd.findViewById(R.id.tvAdContent)).getText().toString());
        assertEquals("YKY 30004", ((TextView) rlDialogAd.findViewById(R.id.tv_ad_title)).getText().toString());
        assertEquals(View.VISIBLE, rlDialogAd.findViewById(R.id.videoIconLeft).getVisibility());
        assertEquals(View.GONE, rlDialogAd.findViewById(R.id.videoIconRight).getVisibility());

        rlDialogAd.findViewById(R.id.tvDialogAdLeftBtn).performClick();
        assertEquals(1, count("window.AppNative.handleShowNativeAd('clickLeft');"));
        assertEquals(View.INVISIBLE, rlDialogAd.getVisibility());
        rlDialogAd.findViewById(R.id.tvDialogAdRightBtn).performClick();
        assertEquals(1, count("window.AppNative.handleShowNativeAd('clickRight');"));
        assertEquals(View.GONE, rlDialogAd.getVisibility());
        assertEquals(0, rlDialogAd.getChildCount());

        // With AD_CLOSE on, the dialog shows without its rlNative ad part. closeNativeAdsDialog
        // passes its argument to handleShowNativeAd and hides the dialog.
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, true);
        AppNative.showNativeAds(new Gson().toJson(info));
        assertEquals(View.GONE, rlDialogAd.findViewById(R.id.rlNative).getVisibility());
        AppNative.closeNativeAdsDialog("tip");
        assertEquals(1, count("window.AppNative.handleShowNativeAd('tip');"));
        assertEquals(View.GONE, rlDialogAd.getVisibility());
    }

    @Test
    public void serverStratifiedConfigOrdersVendorsAndAdCloseClosesAds() {
        // The server's ad config is swapped for this test and restored in finally, so later tests
        // see the usual config.
        String config = LocalServer.adConfig;
        LocalServer.adConfig = "{\"ad_close\":1,\"layers\":[{\"vendor\":\"gdt\"},{\"vendor\":\"yky\"}]}";
        try {
            // refreshUserInfo triggers the config fetch, and waitFor polls until ad_close 1 has
            // been stored as AD_CLOSE true.
            AppNative.refreshUserInfo("{\"uuid\":\"u1\",\"token\":\"t1\",\"nickname\":\"n\"}");
            waitFor(() -> SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE, false));
        } finally {
            LocalServer.adConfig = config;
        }
        // With AD_CLOSE true the video call succeeds without any YKY reward load.
        AppNative.showVideoAD("");
        assertEquals(1, count("window.AppNative.videoAdCallback(true, true);"));
        assertFalse(ykyLogged("loadRewardVideo id = 30005"));

        // The insert screen still follows the server's layer order: gdt is skipped, no csj attempt
        // is logged, and YKY serves id 30003.
        ADLoaderUtils.showInsertScreenAD(activity);
        idle();
        assertTrue(adLogged("STARRY-AD-LOADER", "INSERT_SCREEN skip gdt: no loader"));
        assertFalse(adLogged("STARRY-AD-LOADER", "INSERT_SCREEN skip csj: no loader"));
        assertTrue(ykyLogged("loadInsertScreen succeed id = 30003"));
    }

    @Test
    public void adLogCarriesListenerParamsAndVersionInfoShowsPriceTotals() {
        // Every user and cid field must appear in a show_success INSERT_SCREEN body posted to
        // LocalServer, e.g. uuid u7 as "uid":"u7" and create_time 100 as "ct":"100".
        UserInfo user = new Gson().fromJson("{\"uuid\":\"u7\",\"token\":\"t7\",\"create_time\":\"100\"}", UserInfo.class);
        UserManager.getInstance().setUserInfoLocal(user);
        UserManager.getInstance().saveCidInfo(new Gson().fromJson("{\"cid\":\"c7\",\"at\":\"a7\",\"st\":\"s7\"}", CidInfo.class));
        setLayers("{\"vendor\":\"yky\",\"price\":0.25}");
        // The expected current total is the single total read before the show plus the layer
        // price; if that total were 0.5, val would be 0.75.
        String val = new BigDecimal(ADPriceUtils.getAdSingleTotalPrice()).add(new BigDecimal("0.25")).toPlainString();

        AppNative.showScreenAD("level");
        waitFor(() -> LocalServer.logs().stream().anyMatch(b -> b.contains("show_success") && b.contains("INSERT_SCREEN")
                && b.contains("\"uid\":\"u7\"") && b.contains("\"token\":\"t7\"") && b.contains("\"ct\":\"100\"")
                && b.contains("\"cid\":\"c7\"") && b.contains("\"at\":\"a7\"") && b.contains("\"st\":\"s7\"")));

        // The version screen must show that val, while the history and daily totals equal exactly
        // the one show's price of 0.25.
        VersionInfoActivity info = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        String text = ((TextView) info.findViewById(R.id.tvContent)).getText().toString();
        assertTrue(text, text.contains("[当前归因总价值 val] " + val + " \n"));
        assertTrue(text, text.contains("[历史归因总价值 tval] 0.25 \n"));
        assertTrue(text, text.contains("[每日归因总价值 dval] 0.25 \n"));
    }

    /**
     * Wraps the given layer objects into {"layers":[...]}; e.g. "{\"vendor\":\"gdt\"}" gives a
     * single gdt layer.
     */
    private static void setLayers(String layers) {
        ADLoader.getInstance().setStratifiedStrategy(App.getInstance(),
                new Gson().fromJson("{\"layers\":[" + layers + "]}", ADStratifiedModel.class));
    }

    /**
     * The expire time is epoch seconds one hour ahead, i.e. now/1000 + 3600.
     */
    private static UserInfo vip() {
        return new Gson().fromJson("{\"uuid\":\"v\",\"token\":\"t\",\"extra_data\":{\"vip\":{\"expire\":"
                + (System.currentTimeMillis() / 1000 + 3600) + "}}}", UserInfo.class);
    }

    private static boolean ykyLogged(String msg) {
        return adLogged("STARRY-AD-YKY", msg);
    }

    private static boolean adLogged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    private static long count(String script) {
        // Counts game scripts whose text starts with the given prefix; e.g.
        // "window.AppNative.bannerAdCallback(" matches any banner callback.
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().filter(l -> l.msg.startsWith(script)).count();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls for up to 10 s, idling the main looper every 20 ms so that results posted back
        // from io threads can land; otherwise it fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passes null as the instance, so only static fields work here.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
