/*
 * Robolectric tests for AppNative's bridge calls from the game. Each call's effect is read back as
 * a toast through ShadowToast, as clipboard text, as a started intent through next(), or as a game
 * script logged under Cocos2dxJavascriptJavaBridge and gathered by scripts(). setUp starts
 * LocalServer, keeps the activity controller for later lifecycle steps, and drains the intents
 * started during startup, so next() returns only the intents a test caused. Network results are
 * awaited with waitFor, which idles the main looper while polling.
 */
package com.soldalin.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldalin.game.app.App;
import com.soldalin.game.app.SPConstant;
import com.soldalin.game.manager.CocosManager;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.WebData;
import com.soldalin.game.ui.login.LoginActivity;
import com.soldalin.game.ui.web.WebActivity;
import com.soldalin.game.util.DeviceUuidFactory;
import com.soldalin.game.util.SPUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppNativeTest {

    private ActivityController<AppActivity> controller;
    private App app;

    @Before
    public void setUp() {
        LocalServer.start();
        // The controller is kept so that tests can later drive pause, resume and window focus.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        app = App.getInstance();
        // Each next() call takes one started intent and returns null once none are left.
        while (next() != null) {
            // screens started by the app's own start
        }
    }

    @Test
    public void toastShowsKnownIdsAsTheirStringAndOtherTextAsGiven() {
        // NETWORK_ERR is a known id, so the toast shows its resource string; idling lets a posted
        // toast appear before it is read.
        AppNative.toast("NETWORK_ERR");
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.cocos_network_error), ShadowToast.getTextOfLatestToast());
        AppNative.toast("自定义");
        ShadowLooper.idleMainLooper();
        assertEquals("自定义", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cocosStringMapsTheThreeIdsOnly() {
        assertEquals(R.string.cocos_anim_play_save, CocosString.getString("ANIM_PLAY_SAVE"));
        assertEquals(R.string.cocos_anim_play_share, CocosString.getString("ANIM_PLAY_SHARE"));
        assertEquals(R.string.cocos_network_error, CocosString.getString("NETWORK_ERR"));
        // The lookup is case-sensitive and null-tolerant: both "network_err" and null give -1.
        assertEquals(-1, CocosString.getString("network_err"));
        assertEquals(-1, CocosString.getString(null));
    }

    @Test
    public void copyShearPlateCopiesContentAndToastsTip() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The argument is JSON: content goes to the clipboard and tip is toasted.
        AppNative.copyShearPlate("{\"tip\":\"复制成功\",\"content\":\"口令123\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("口令123", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Malformed JSON changes nothing: the clipboard keeps its old text and the toast count
        // stays at 1.
        AppNative.copyShearPlate("{bad");
        ShadowLooper.idleMainLooper();
        assertEquals("口令123", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void getDeviceIdSendsUuidAndUserAgent() {
        // App.CID is static and shows up as cid in the user-agent JSON; it is reset at the end so
        // other tests are unaffected.
        App.CID = "cid9";
        AppNative.getDeviceId("");
        AppNative.getDeviceId("");
        List<String> sent = scripts("getDeviceInfoCallback");
        assertEquals(2, sent.size());
        // The script has the form getDeviceInfoCallback('<device uuid>','<user-agent JSON>');
        // userAgent strips the prefix and the trailing three characters before parsing.
        String prefix = "window.AppNative.getDeviceInfoCallback('" + DeviceUuidFactory.getInstance().getDeviceUuid() + "','";
        assertTrue(sent.get(0), sent.get(0).startsWith(prefix) && sent.get(0).endsWith("');"));
        JsonObject ua = userAgent(sent.get(0), prefix);
        assertEquals("1.1.15", ua.get("versionName").getAsString());
        assertEquals("24", ua.get("versionCode").getAsString());
        assertEquals(App.CHANNEL, ua.get("channel").getAsString());
        assertEquals("cid9", ua.get("cid").getAsString());
        // The two calls must agree on createTime.
        assertEquals(ua.get("createTime"), userAgent(sent.get(1), prefix).get("createTime"));
        App.CID = "";
    }

    @Test
    public void isNetworkAvailableAnswersAndTellsTheGame() {
        // Each call both returns the state and sends isNetworkAvailableCallback, so two calls give
        // two scripts, true then false.
        assertTrue(AppNative.isNetworkAvailable(""));
        goOffline();
        assertFalse(AppNative.isNetworkAvailable(""));
        assertEquals(2, scripts("isNetworkAvailableCallback").size());
        assertEquals("window.AppNative.isNetworkAvailableCallback(true);", scripts("isNetworkAvailableCallback").get(0));
        assertEquals("window.AppNative.isNetworkAvailableCallback(false);", scripts("isNetworkAvailableCallback").get(1));
    }

    @Test
    public void skipUrlAndQqGroupStartTheirIntents() {
        // skipUrl starts an ACTION_VIEW intent carrying the given URL as its data.
        AppNative.skipUrl("https://example.com/a");
        ShadowLooper.idleMainLooper();
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/a", browser.getDataString());

        AppNative.launchJoinQQGroup("KEY1");
        ShadowLooper.idleMainLooper();
        // The group key must appear URL-encoded as k%3DKEY1 inside the url query parameter.
        assertTrue(next().getDataString().matches("mqqopensdkapi://bizAgent/qm/qr\\?url=.*k%3DKEY1"));

        // checkActivities(true) makes Robolectric fail startActivity for intents that resolve to
        // no activity, so the call falls back to its not-installed toast.
        shadowOf(app).checkActivities(true);
        AppNative.launchJoinQQGroup("KEY1");
        ShadowLooper.idleMainLooper();
        assertEquals("未安装QQ或安装的版本不支持", ShadowToast.getTextOfLatestToast());

        // When offline, the no-network toast appears even though activity checking is still on.
        goOffline();
        AppNative.launchJoinQQGroup("KEY1");
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAttentionPublicAddressLaunchesWeChatAndCopiesName() {
        // With no launcher activity registered for com.tencent.mm, the call only toasts a failure.
        AppNative.payAttentionPublicAddress("公众号A");
        ShadowLooper.idleMainLooper();
        assertEquals("打开微信失败", ShadowToast.getTextOfLatestToast());

        // Registering that package's activity with a MAIN/LAUNCHER filter lets the launch resolve;
        // the account name is then copied and a confirmation toast shown.
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wx);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wx, filter);
        AppNative.payAttentionPublicAddress("公众号A");
        ShadowLooper.idleMainLooper();
        assertEquals("com.tencent.mm", next().getComponent().getPackageName());
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("公众号A", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制公众号到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingLoginAndWebOpenTheirScreens() {
        // The cachePath extra carries the argument unchanged.
        AppNative.setting("/data/cache/game");
        ShadowLooper.idleMainLooper();
        Intent setting = next();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("/data/cache/game", setting.getStringExtra("cachePath"));

        AppNative.loginNative("");
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // When offline, launchWeb maps the web page to the copy of the same file name in the app's
        // assets. launchWeb shows a title and launchWebNoTitle does not.
        goOffline();
        AppNative.launchWeb("https://x.example/web/termsOfService.html");
        ShadowLooper.idleMainLooper();
        WebData terms = (WebData) next().getSerializableExtra("webData");
        assertEquals("file:///android_asset/web/termsOfService.html", terms.getUrl());
        assertTrue(terms.isShowTitle());
        AppNative.launchWebNoTitle("https://x.example/web/privacyPolicy.html");
        ShadowLooper.idleMainLooper();
        WebData privacy = (WebData) next().getSerializableExtra("webData");
        assertEquals("file:///android_asset/web/privacyPolicy.html", privacy.getUrl());
        assertFalse(privacy.isShowTitle());

        // Returning from the web screen (pause, resume, focus) sends launchWebCallback(1) exactly
        // once.
        controller.pause().resume().windowFocusChanged(true);
        assertEquals(1, scripts("window.AppNative.launchWebCallback(1);").size());
    }

    @Test
    public void refreshUserInfoStoresUserAndAdConfigOnce() throws Exception {
        // Both static once-flags are reset so that refreshUserInfo requests the ad config again.
        for (String flag : new String[]{"hasSetSuperConfig", "isRequestAdConfig"}) {
            Field field = AppNative.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, false);
        }
        // AD_CLOSE starts true, so the test proves that the server's ad_close 0 overwrites it.
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, true);
        // The nickname is percent-encoded and must come out decoded in the stored user.
        String user = "{\"token\":\"t1\",\"uuid\":\"u1\",\"cid\":\"c1\",\"visitor\":1,\"nickname\":\"%E5%B0%8F%E6%98%8E\"}";
        AppNative.refreshUserInfo(user);
        // The config comes from LocalServer off the main thread, so waitFor idles until setADClose
        // reaches the game.
        waitFor(() -> !scripts("setADClose").isEmpty());
        assertEquals("小明", UserManager.getInstance().getUserInfo().nickname);
        assertFalse(SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE, true));
        assertEquals("window.AppNative.setADClose(false)", scripts("setADClose").get(0));
        // getADConfig answers synchronously with the stored config, which must hold ad_close 0.
        AppNative.getADConfig("");
        String config = scripts("getADConfigCallback").get(0);
        assertTrue(config, config.contains("\"ad_close\":0"));
        // A second refresh must not send setADClose again; the sleep and idle give any repeated
        // request time to show up.
        AppNative.refreshUserInfo(user);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, scripts("setADClose").size());

        // Cid info arrives inside a code/msg/data envelope, and the cid from data is what gets
        // stored.
        AppNative.refreshAppCidInfo("{\"code\":1,\"msg\":\"\",\"data\":{\"cid\":\"77\",\"at\":\"1\"}}");
        ShadowLooper.idleMainLooper();
        assertEquals("77", UserManager.getInstance().getCidInfo().cid);
        AppNative.setAppLogCid("cid-5");
        assertEquals("cid-5", App.CID);

        String channel = App.CHANNEL;
        // With channel vivo, setPayClose("1") makes needLogin true and "0" makes it false; the
        // channel is restored afterwards.
        App.CHANNEL = "vivo";
        AppNative.setPayClose("1");
        assertTrue(AppNative.needLogin());
        AppNative.setPayClose("0");
        assertFalse(AppNative.needLogin());
        App.CHANNEL = channel;
    }

    @Test
    public void supportPointerEventSetsMultiTouch() {
        // isDouble is static state on the view class; it is cleared first so that the call itself
        // must set it.
        Cocos2dxGLSurfaceView.isDouble = false;
        AppNative.supportPointerEvent("{\"isDouble\":true}");
        ShadowLooper.idleMainLooper();
        assertTrue(Cocos2dxGLSurfaceView.isDouble);
    }

    @Test
    public void saveFileCopiesIntoPublicPictures() throws Exception {
        // The toast text is the file_save string followed by the destination path. The test cuts
        // off that prefix to find the copy, then checks its folder and bytes.
        File src = new File(app.getCacheDir(), "shot.jpg");
        Files.write(src.toPath(), bytes("jpeg-1"));
        AppNative.saveFile(src.getAbsolutePath());
        String prefix = app.getString(R.string.file_save);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(prefix.length()));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertArrayEquals(bytes("jpeg-1"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadImageSavesAndReportsPathOrHidesLoading() throws Exception {
        // putFile serves the bytes and returns their URL. A successful download sends
        // downloadImageCallback with the saved path, plus two showLoading scripts.
        AppNative.downloadImage(LocalServer.putFile("pic.png", bytes("png-2")));
        waitFor(() -> !scripts("downloadImageCallback").isEmpty());
        String sent = scripts("downloadImageCallback").get(0);
        String path = sent.substring(sent.indexOf("('") + 2, sent.lastIndexOf("')"));
        assertArrayEquals(bytes("png-2"), Files.readAllBytes(new File(path).toPath()));
        assertEquals(2, scripts("showLoading").size());

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        int count = pictures.list().length;
        // A missing file still shows and then hides loading: the fourth showLoading is false, no
        // new callback is sent, and Pictures gains no file.
        AppNative.downloadImage(LocalServer.start() + "files/missing.png");
        waitFor(() -> scripts("showLoading").size() == 4);
        assertEquals("window.AppNative.showLoading(false)", scripts("showLoading").get(3));
        assertEquals(1, scripts("downloadImageCallback").size());
        assertEquals(count, pictures.list().length);
    }

    @Test
    public void downloadFileSendsLocalPathOrEmpty() throws Exception {
        String url = LocalServer.putFile("level1.json", bytes("{\"l\":1}"));
        AppNative.downloadFile(url);
        waitFor(() -> !scripts("downloadFileCallback").isEmpty());
        String sent = scripts("downloadFileCallback").get(0);
        // The callback has the form downloadFileCallback('<url>', '<path>'); the path lies between
        // this head and the closing three characters.
        String head = "window.AppNative.downloadFileCallback('" + url + "', '";
        assertTrue(sent, sent.startsWith(head));
        String path = sent.substring(head.length(), sent.length() - 3);
        assertArrayEquals(bytes("{\"l\":1}"), Files.readAllBytes(new File(path).toPath()));

        String missing = LocalServer.start() + "files/none.json";
        AppNative.downloadFile(missing);
        waitFor(() -> scripts("downloadFileCallback").size() == 2);
        // A failed download still answers, with an empty path.
        assertEquals("window.AppNative.downloadFileCallback('" + missing + "', '');", scripts("downloadFileCallback").get(1));
    }

    @Test
    public void queuedCallbacksReachTheGameOnceAfterResumeAndFocus() {
        // Queued callbacks are sent only after a resume followed by focus. Focus toggling alone
        // sends nothing, the first pause/resume/focus sends the callback once, and a second cycle
        // sends nothing more because the queue was emptied.
        controller.windowFocusChanged(true);
        CocosManager.getInstance().addCallback(() -> AppNative.refreshNickname("{\"n\":1}"));
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertTrue(scripts("refreshNickname").isEmpty());
        controller.pause().resume().windowFocusChanged(true);
        assertEquals(1, scripts("refreshNickname").size());
        controller.pause().resume().windowFocusChanged(true);
        assertEquals(1, scripts("refreshNickname").size());
    }

    @Test
    public void runCocosQuotesParamsAndSkipsEmptyNames() {
        int before = scripts("").size();
        // Null and empty names are skipped, so only one script is sent. Strings are single-quoted,
        // null becomes '', and arguments are joined with " , ".
        AppNative.runCocos("name", CocosParams.newInstance("a", 1, true, null));
        AppNative.runCocos(null, CocosParams.newInstance("x"));
        AppNative.runCocos("", CocosParams.newInstance("x"));
        List<String> sent = scripts("");
        assertEquals(before + 1, sent.size());
        assertEquals("window.AppNative.name && window.AppNative.name('a' , 1 , true , '')", sent.get(before));
    }

    @Test
    public void cocosParamsEscapeQuotesAndDropOtherTypes() {
        // Single quotes, double quotes and backslashes are each escaped with a backslash; the Java
        // literal doubles every backslash.
        assertEquals("'it\\'s \\\"q\\\" \\\\'", CocosParams.newInstance("it's \"q\" \\").toString());
        // The double 1.5 is dropped, while the empty string and the int 2 remain.
        assertEquals("'' , 2", CocosParams.newInstance("", 1.5, 2).toString());
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Cuts the prefix and the closing three characters, then parses what is left as a JSON object.
     */
    private static JsonObject userAgent(String script, String prefix) {
        return JsonParser.parseString(script.substring(prefix.length(), script.length() - 3)).getAsJsonObject();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * An empty part matches every logged script, since contains("") is always true.
     */
    private static List<String> scripts(String part) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            if (item.msg.contains(part)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms so that results posted from
     * background threads land; otherwise it fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
