/*
 * Robolectric tests that start AppActivity and drive it through the static AppNative calls the
 * game makes, checking what the activity shows and which scripts it sends back to the game. Every
 * outgoing script is read from the in-memory log under the tag "Cocos2dxJavascriptJavaBridge", and
 * scripts and count turn those entries into assertions. idle drains the main looper so posted work
 * has run before anything is checked. setUp resets static flags on App and AppNative before each
 * test, because those statics outlive any single activity.
 */
package com.soldalin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appgallery.InstallReferrerProvider;

import com.norrovex.socialcore.SocialComponent;
import com.soldalin.game.app.App;
import com.soldalin.game.ui.login.LoginOffActivity;
import com.soldalin.game.util.SPUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // hasInitSDK is set through reflection rather than directly; clearing it lets each test
        // see SDK setup happen from the start, which the single "channel: xldebug" StatService log
        // in agreementInitsOnceAsksPermissionsAndSendsImei depends on.
        setStatic(App.class, "hasInitSDK", false);
        setStatic(AppNative.class, "IS_EXIT", false);
        // These two flags are assigned directly, while IS_EXIT and hasInitSDK above go through
        // reflection.
        AppNative.isCocosComeBack = false;
        AppNative.isSplashShow = false;
    }

    @Test
    public void firstStartShowsLaunchOverlayWithoutSplash() {
        // Both are checked as soon as the App instance exists, before any activity is built.
        assertEquals("xldebug", App.CHANNEL);
        assertTrue(App.getInstance().getDatabasePath("sls_log_cache.db").exists());
        // setup() takes the activity through create, start and resume.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A one-element array lets the lambda store the result, since a local captured by a lambda
        // must be effectively final.
        int[] code = {0};
        SocialComponent.getInstance().login(activity, "qq", "login", r -> code[0] = r.getErrCode());
        // The login callback runs only once the looper is drained, so code stays 0 until then.
        idle();
        assertEquals(100, code[0]);

        assertEquals("Mlts V1.1.15", ((TextView) activity.findViewById(R.id.tvAppVersion)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlLaunch).getVisibility());
        // On a first start the splash container gets no children, yet isSplashShow is still set to
        // true.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.flSplash)).getChildCount());
        assertTrue(AppNative.isSplashShow);
        // The SDKs wait for the agreement on a first start.
        assertTrue(ShadowLog.getLogsForTag("StatService").isEmpty());
    }

    @Test
    public void agreementInitsOnceAsksPermissionsAndSendsImei() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The empty argument stands for the player's agreement; afterwards App no longer reports a
        // first install.
        AppNative.requestPermission("");
        idle();
        assertFalse(App.isFirstInstall());
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the runtime permission request as an activity started for result,
        // and the names come from the extra Android uses for such requests.
        Intent ask = shadow.getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals("android.permission.READ_PHONE_STATE", names[0]);
        // No setIMEI script is sent before the permission answer arrives.
        assertEquals(0, count("window.AppNative.setIMEI('"));

        Intent refused = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1});
        shadow.receiveResult(ask, Activity.RESULT_OK, refused);
        idle();
        // setIMEI is still sent once after a refusal.
        assertEquals(1, count("window.AppNative.setIMEI('"));
        String imei = scripts().stream().filter(s -> s.startsWith("window.AppNative.setIMEI('")).findFirst().get();
        assertTrue(imei, imei.contains("\"imei\"") && imei.contains("\"mac\"") && imei.contains("\"deviceDetailInfo\""));
        // no install referrer provider: no referrer log, and setIMEI carries none
        assertEquals(0, count("window.AppNative.setAliLog('huawei_install_referrer'"));
        // With no referrer, huaweiMsg is left out and huaweiClickTime is sent as 0.
        assertTrue(imei, !imei.contains("huaweiMsg") && imei.contains("\"huaweiClickTime\":0,"));
        // The stored time of the request is what the second call below is measured against.
        assertTrue(SPUtils.getInstance().getLong("PERMISSION_TIME_STEP", 0) > 0);

        // Within 24 hours: nothing is asked, setIMEI still comes; the SDKs were set up once.
        AppNative.requestPermission("");
        idle();
        // getNextStartedActivityForResult returns null because no new request was queued.
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals(2, count("window.AppNative.setIMEI('"));
        // Only one "channel: xldebug" log appears across both calls, so the SDKs are not set up a
        // second time.
        assertEquals(1, ShadowLog.getLogsForTag("StatService").stream().filter(l -> l.msg.equals("channel: xldebug")).count());
    }

    @Test
    public void installReferrerReachesPermissionLogAndImei() throws Exception {
        // Registering the provider under its authority lets the app query it during the test.
        Robolectric.setupContentProvider(InstallReferrerProvider.class, InstallReferrerProvider.AUTHORITY);
        // Arguments are package, referrer, click time, install time, going by the log text and
        // JSON checked below: ct-1700000000000 and it-1700000100000.
        InstallReferrerProvider.put(App.getInstance().getPackageName(), "hw-ref", 1700000000000L, 1700000100000L);
        // Granting both permissions up front means the request below does not stop at a permission
        // dialog.
        shadowOf(App.getInstance()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // installReferrer is filled asynchronously, so the test polls up to 500 × 10 ms, about
        // five seconds; if it is still null, the assertions below fail.
        for (int i = 0; i < 500 && activity.installReferrer == null; i++) {
            Thread.sleep(10);
        }
        AppNative.requestPermission("");
        idle();
        assertEquals(1, count("window.AppNative.setAliLog('huawei_install_referrer','success ir-hw-ref ct-1700000000000 it-1700000100000',false);"));
        String imei = scripts().stream().filter(s -> s.startsWith("window.AppNative.setIMEI('")).findFirst().get();
        assertTrue(imei, imei.contains("\"huaweiInstallTime\":1700000100000,\"huaweiClickTime\":1700000000000,\"huaweiMsg\":\"hw-ref\""));
    }

    @Test
    public void laterStartInitsFromAppAndLoginHidesLaunch() throws Exception {
        // Clearing first_install and re-running App.onCreate makes App, not the agreement, set up
        // the SDKs, which produces exactly one StatService log.
        SPUtils.getInstance().putBoolean("first_install", false);
        App.getInstance().onCreate();
        assertEquals(1, ShadowLog.getLogsForTag("StatService").size());

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        View launch = activity.findViewById(R.id.rlLaunch);
        AppNative.setLaunchImgGone("");
        idle();
        assertEquals(View.GONE, launch.getVisibility());

        // The overlay is shown again so the test can see login hide it as well and send
        // loginCallback.
        launch.setVisibility(View.VISIBLE);
        AppNative.login("");
        idle();
        assertEquals(View.GONE, launch.getVisibility());
        assertEquals(1, count("window.AppNative.loginCallback();"));
    }

    @Test
    public void backKeyGoesToGameUntilFinishGame() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // setup() already resumed the activity once, so exactly one resume status has been sent at
        // this point.
        assertEquals(1, count("window.AppNative.onAppActivityStatus('resume');"));
        controller.pause();
        idle();
        assertEquals(1, count("window.AppNative.onAppActivityStatus('pause');"));
        controller.resume();

        // Back is forwarded to the game as onBackPress, and the activity stays open.
        activity.onBackPressed();
        idle();
        assertEquals(1, count("window.AppNative.onBackPress()"));
        assertFalse(activity.isFinishing());

        AppNative.finishGame("");
        idle();
        assertTrue(activity.isFinishing());
        // The count stays at 1, so finishing through finishGame sends no further onBackPress.
        assertEquals(1, count("window.AppNative.onBackPress()"));
    }

    @Test
    public void titleBarOnlyWhenScreenConfiguresOne() {
        Activity withTitle = Robolectric.buildActivity(LoginOffActivity.class).setup().get();
        assertEquals("注销账号", ((TextView) withTitle.findViewById(R.id.title_center)).getText().toString());
        Activity plain = Robolectric.buildActivity(com.soldalin.game.ui.login.AboutUsActivity.class).setup().get();
        // AboutUsActivity has no title bar, so the title view is absent rather than merely hidden.
        assertNull(plain.findViewById(R.id.title_center));
    }

    private static void idle() {
        // idle() runs every task already queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> scripts() {
        List<String> out = new ArrayList<>();
        // Entries come back in logging order, so index positions match the order the scripts were
        // sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            out.add(item.msg);
        }
        return out;
    }

    private static long count(String script) {
        // Matching is by prefix, so a prefix such as "window.AppNative.setIMEI('" counts every
        // setIMEI call whatever its payload.
        return scripts().stream().filter(s -> s.startsWith(script)).count();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        // A null target is passed because the field is static; setAccessible allows private fields
        // to be written.
        field.set(null, value);
    }
}
