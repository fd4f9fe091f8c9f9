/*
 * Drives AppNative.share under Robolectric against the local server and checks what reaches the
 * share platforms, the toasts and the game's JavaScript bridge. watch swaps one platform's
 * registered config for Recorder. Recorder logs each funcName and entity in a static list and
 * forwards the share to the displaced platform, so last can read the newest one. Shares finish
 * asynchronously, so tests idle the main looper or poll with waitFor. Results reach the game only
 * as logged bridge calls, which count tallies, and the tests check them after the activity regains
 * window focus.
 */
package com.soldalin.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norrovex.socialcore.SocialComponent;
import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.platform.IPlatform;
import com.soldalin.game.ui.web.AppJS;
import com.soldalin.game.ui.web.WebActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /** Records each share, then hands it to the platform App registered. */
    public static class Recorder implements IPlatform {
        /**
         * Static because Recorder is registered by class rather than by instance. setUp clears it,
         * and each entry is a {funcName, ShareEntity} pair that last reads back.
         */
        static final List<Object[]> shares = new ArrayList<>();
        /**
         * Set by watch to an instance of the config that Recorder replaced, so real sharing still
         * runs after recording.
         */
        static IPlatform registered;

        @Override
        public void share(Activity activity, String funcName, ShareEntity entity, ResultListener listener) {
            // Recorded before forwarding, so the entity is captured even if the real platform
            // throws.
            shares.add(new Object[]{funcName, entity});
            registered.share(activity, funcName, entity, listener);
        }
    }

    private static final String TEXT = "{\"title\":\"t\",\"des\":\"d\",\"url\":\"https://u\",\"icon\":\"https://i\"}";
    private AppActivity app;

    @Before
    public void setUp() {
        LocalServer.start();
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared after the activity is built because the list is static, so entries from earlier
        // tests can't reach last or the size checks.
        Recorder.shares.clear();
    }

    /**
     * Reads SocialComponent's private configs map by reflection and puts a Recorder config under
     * the platform key. Map.put returns the previous config, and its platformClass is instantiated
     * so Recorder can forward to it, which means the key must already be registered.
     */
    @SuppressWarnings("unchecked")
    private static void watch(String platform) throws Exception {
        Field field = SocialComponent.class.getDeclaredField("configs");
        field.setAccessible(true);
        Map<String, PlatformConfig> configs = (Map<String, PlatformConfig>) field.get(SocialComponent.getInstance());
        Recorder.registered = configs.put(platform, PlatformConfig.create(Recorder.class)).platformClass.newInstance();
    }

    @Test
    public void channelSharesWebOrDownloadedIcon() throws Exception {
        // An icon path the test never put on the server: the download fails, the failure toast
        // shows and nothing reaches the platform.
        watch("qq");
        AppNative.share("qq", "share_qq", "{\"icon\":\"" + LocalServer.start() + "/files/none.png\"}");
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Recorder.shares.size());

        // A web icon URL is shared as given with type 3, mapping title, des, url and icon onto
        // title, content, webUrl and imgUrlOrPath.
        AppNative.share("qq", "share_qq", TEXT);
        ShadowLooper.idleMainLooper();
        ShareEntity web = last("share_qq");
        assertEquals(3, web.type);
        assertArrayEquals(new String[]{"t", "d", "https://u", "https://i"},
                new String[]{web.title, web.content, web.webUrl, web.imgUrlOrPath});

        // An icon served by the local server is downloaded first and then shared as a type-2 image
        // whose imgUrlOrPath is a local file with the same bytes. The download completes
        // asynchronously, so waitFor polls until the second share arrives.
        byte[] png = {1, 2, 3};
        AppNative.share("qq", "share_qzone", "{\"icon\":\"" + LocalServer.putFile("icon.png", png) + "\"}");
        waitFor(() -> Recorder.shares.size() == 2);
        ShareEntity image = last("share_qzone");
        assertEquals(2, image.type);
        assertArrayEquals(png, Files.readAllBytes(new File(image.imgUrlOrPath).toPath()));
    }

    @Test
    public void noChannelOpensDialogTargetSharesToItCancelSharesNothing() {
        // One pass per dialog target: an empty channel opens the chooser dialog, and clicking a
        // target shares to it. The SocialComponent log tag records each platform and function name
        // in order.
        int[] targets = {R.id.tvShareWx, R.id.tvShareWxTimeline, R.id.tvShareQQ, R.id.tvShareQzone,
                R.id.tvShareWb, R.id.tvShareSystem};
        for (int target : targets) {
            AppNative.share("", "", TEXT);
            ShadowLooper.idleMainLooper();
            ShadowDialog.getLatestDialog().findViewById(target).performClick();
            ShadowLooper.idleMainLooper();
        }
        // A null channel opens the dialog too; cancelling closes it and logs no share, which the
        // exact list below confirms.
        AppNative.share(null, null, TEXT);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvShareCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("[wei_xin share_wx, wei_xin share_wx_timeline, qq share_qq, qq share_qzone, wei_bo share_wb, "
                + "hw_system share_system]", ShadowLog.getLogsForTag("SocialComponent").stream().map(l -> l.msg)
                .collect(Collectors.toList()).toString());
        // Success callbacks reach the game only once the activity regains focus: one per target,
        // six here.
        app.onWindowFocusChanged(true);
        assertEquals(targets.length, count("window.AppNative.shareSuccessCallBack(true)"));
    }

    @Test
    public void quickSuccessToastsFailureLaterSuccessGameHearsOnFocus() throws Exception {
        // Three shares, each toasted by the app: 'qq' idled at once toasts failure, 'wei_bo' after
        // over three seconds toasts success, and the unknown 'none' fails. After focus returns the
        // game gets two true callbacks and one false, so the quick 'qq' share still counts as a
        // success for the game.
        AppNative.share("qq", "share_qq", TEXT);
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        AppNative.share("wei_bo", "share_wb", TEXT);
        // Real time passes before the looper is idled; the 'qq' share above was idled straight
        // away.
        Thread.sleep(3100);
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        AppNative.share("none", "share_none", TEXT);
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("window.AppNative.shareSuccessCallBack(true)"));
        app.onWindowFocusChanged(true);
        assertEquals(2, count("window.AppNative.shareSuccessCallBack(true)"));
        assertEquals(1, count("window.AppNative.shareSuccessCallBack(false)"));
    }

    @Test
    public void pageShareOpensDialogAndSharesPageEntity() throws Exception {
        // 'wei_bo' is watched so the entity picked from the page's dialog can be read back with
        // last.
        watch("wei_bo");
        // launchWeb may start other activities first, so the loop skips ahead to the WebActivity
        // intent.
        AppNative.launchWeb(LocalServer.putFile("share.html", "<p>s</p>".getBytes()));
        ShadowLooper.idleMainLooper();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (!WebActivity.class.getName().equals(intent.getComponent().getClassName()));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The WebView is reached as the first child of the progress bar's parent, and the 'AppJS'
        // object it exposes is taken from its shadow.
        View webView = ((ViewGroup) page.findViewById(R.id.webProgress).getParent()).getChildAt(0);
        AppJS js = (AppJS) shadowOf((WebView) webView).getJavascriptInterface("AppJS");
        // Malformed JSON opens no dialog. The valid TEXT then opens the chooser, and picking wb
        // shares a type-3 web entity carrying the page's url.
        js.share("{bad");
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        js.share(TEXT);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShareWb).performClick();
        ShadowLooper.idleMainLooper();
        ShareEntity entity = last("share_wb");
        assertEquals(3, entity.type);
        assertEquals("https://u", entity.webUrl);
    }

    /**
     * Returns the newest recorded entity after asserting that it came from funcName; the list must
     * not be empty.
     */
    private static ShareEntity last(String funcName) {
        Object[] share = Recorder.shares.get(Recorder.shares.size() - 1);
        assertEquals(funcName, share[0]);
        return (ShareEntity) share[1];
    }

    /**
     * Counts the messages logged under the bridge tag that equal script exactly, which is how the
     * tests see calls made into the game.
     */
    private static long count(String script) {
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream()
                .filter(l -> script.equals(l.msg)).count();
    }

    /**
     * Polls the condition every 20 ms, idling the main looper so posted results run, and fails
     * once 10 seconds have passed.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

}
