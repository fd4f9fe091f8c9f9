/*
 * Robolectric tests for SettingActivity and the screens opened from it. They cover the cache size
 * shown and cleared, which account rows show for a visitor or when AD_CLOSE is set, three taps
 * opening version info, and each row's target screen and result handling. They also cover the
 * feedback form's checks and the log it posts to LocalServer. setUp logs out, clears AD_CLOSE and
 * fills a "game" cache folder with 1.5 MiB. openSetting opens settings the way the game does,
 * through AppNative.setting with that folder's path. next finds the started intent for a given
 * screen, and waitFor polls for work that finishes asynchronously.
 */
package com.soldalin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldalin.game.app.App;
import com.soldalin.game.app.Constant;
import com.soldalin.game.app.SPConstant;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.model.WebData;
import com.soldalin.game.ui.FeedbackActivity;
import com.soldalin.game.ui.VersionInfoActivity;
import com.soldalin.game.ui.login.AboutUsActivity;
import com.soldalin.game.ui.login.AccountManagerActivity;
import com.soldalin.game.ui.login.LoginActivity;
import com.soldalin.game.ui.web.WebActivity;
import com.soldalin.game.util.SPUtils;
import com.soldalin.game.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Folder passed to AppNative.setting as the cache to measure and clear.
     */
    private File cache;

    @Before
    public void setUp() throws IOException {
        LocalServer.start();
        UserManager.getInstance().setUserInfoLocal(null);
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, false);
        cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game");
        new File(cache, "sub").mkdirs();
        // 1,048,576 + 524,288 bytes = 1,572,864 bytes = 1.5 MiB, spread over two levels so the
        // size count must include the subfolder; this is shown as "1.50M".
        write(new File(cache, "a.bin"), 1024 * 1024);
        write(new File(cache, "sub/b.bin"), 512 * 1024);
    }

    @Test
    public void settingShowsVersionAndCacheSizeAndClearsCache() {
        SettingActivity setting = openSetting();
        TextView size = setting.findViewById(R.id.tvCacheSize);
        // The size is filled in after the screen opens, so the test waits for non-empty text.
        waitFor(() -> size.getText().length() > 0);
        assertEquals("1.50M", size.getText().toString());
        assertEquals(setting.getString(R.string.app_name) + " v1.1.15",
                ((TextView) setting.findViewById(R.id.tvVersion)).getText().toString());
        // With no stored user and ads not closed, all four account views are visible.
        assertVisible(setting, true, R.id.tvAccount, R.id.tvChange, R.id.divider_1, R.id.divider_2);

        setting.findViewById(R.id.llCache).performClick();
        // After clearing, the label reads "0.00M" and the folder is either empty or gone, which is
        // why a null list also passes.
        waitFor(() -> "0.00M".equals(size.getText().toString()));
        String[] left = cache.list();
        assertTrue(left == null || left.length == 0);
    }

    @Test
    public void visitorAndClosedAdsHideAccountRows() {
        UserManager.getInstance().setUserInfoLocal(user(1));
        // A visitor (visitor = 1) hides all four account views.
        assertVisible(openSetting(), false, R.id.tvAccount, R.id.tvChange, R.id.divider_1, R.id.divider_2);

        UserManager.getInstance().setUserInfoLocal(user(0));
        // A non-visitor with AD_CLOSE set keeps the account row and its divider, but hides the
        // change-account row and its divider.
        SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, true);
        SettingActivity setting = openSetting();
        assertVisible(setting, true, R.id.tvAccount, R.id.divider_1);
        assertVisible(setting, false, R.id.tvChange, R.id.divider_2);
    }

    @Test
    public void threeTapsOnVersionOpenVersionInfo() {
        // An empty CID makes the report show "空" for the cid channel, as checked below.
        App.CID = "";
        SettingActivity setting = openSetting();
        // The consent is given first, so the permission request it starts is queued before the
        // taps.
        AppNative.requestPermission("");
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes each intent it returns, so this empty loop throws away
        // everything queued so far.
        while (shadowOf(setting).getNextStartedActivity() != null) {
            // the permission request the consent starts
        }
        View version = setting.findViewById(R.id.tvVersion);
        version.performClick();
        version.performClick();
        // Two taps start nothing; only the third opens VersionInfoActivity.
        assertNull(shadowOf(setting).getNextStartedActivity());
        version.performClick();
        Intent intent = next(setting, VersionInfoActivity.class);
        VersionInfoActivity info = Robolectric.buildActivity(VersionInfoActivity.class, intent).setup().get();

        String text = ((TextView) info.findViewById(R.id.tvContent)).getText().toString();
        assertTrue(text.contains("[可否上线] 可上线"));
        assertFalse(text.contains("[LOG]"));
        // Lines whose value depends on the device are checked only for their label, and fixed
        // values are checked in full.
        for (String line : new String[]{"[发布时间] " + SystemUtils.getBuildTime(), "[市场版本号] 24",
                "[市场版本名] 1.1.15", "[市场渠道] " + App.CHANNEL, "[cid渠道] 空", "[当前归因总价值 val] ",
                "[历史归因总价值 tval] ", "[每日归因总价值 dval] ", "[IMEI] ", "[MAC] ", "[OAID] ", "[VAID] ",
                "[AAID] ", "[ANDROID_ID] ", "[AD_CLOSE] false", "[PHONE_SDK_SYS] " + Build.VERSION.SDK_INT,
                "[PHONE_MANU_MODEL] " + Build.MANUFACTURER}) {
            assertTrue(line + " in " + text, text.contains(line));
        }
        assertEquals("版本信息", ((TextView) info.findViewById(R.id.title_center)).getText().toString());
        info.findViewById(R.id.title_left).performClick();
        assertTrue(info.isFinishing());

        // The debuggable flag is set only while the second screen is built and is cleared right
        // after, so the rest of the run sees a release build again.
        info.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        VersionInfoActivity debug = Robolectric.buildActivity(VersionInfoActivity.class, intent).setup().get();
        text = ((TextView) debug.findViewById(R.id.tvContent)).getText().toString();
        info.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(text.contains("[可否上线] 不可上线"));
        assertTrue(text.contains("[LOG]: \n发布配置: 当前为开发包"));
    }

    @Test
    public void rowsOpenTheirScreensAndAccountResultsCloseSettings() {
        SettingActivity setting = openSetting();
        setting.findViewById(R.id.tvPrivacy).performClick();
        // The privacy and agreement rows both open WebActivity, told apart only by the URL inside
        // the webData extra.
        assertEquals(Constant.PRIVACY, webUrl(next(setting, WebActivity.class)));
        setting.findViewById(R.id.tvAgreement).performClick();
        assertEquals(Constant.AGREEMENT, webUrl(next(setting, WebActivity.class)));

        setting.findViewById(R.id.tvAboutUs).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                next(setting, AboutUsActivity.class)).setup().get();
        about.findViewById(R.id.ivBack).performClick();
        assertTrue(about.isFinishing());

        setting.findViewById(R.id.tvAccount).performClick();
        Intent account = next(setting, AccountManagerActivity.class);
        // A cancelled account screen leaves settings open, while RESULT_OK closes it.
        shadowOf(setting).receiveResult(account, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertFalse(setting.isFinishing());
        shadowOf(setting).receiveResult(account, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(setting.isFinishing());

        SettingActivity other = openSetting();
        other.findViewById(R.id.tvChange).performClick();
        // A successful login from the change-account row also closes settings.
        shadowOf(other).receiveResult(next(other, LoginActivity.class), Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(other.isFinishing());
    }

    @Test
    public void feedbackChecksLengthThenPostsLog() {
        UserManager.getInstance().setUserInfoLocal(user(0));
        SettingActivity setting = openSetting();
        setting.findViewById(R.id.tvFeedback).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                next(setting, FeedbackActivity.class)).setup().get();
        EditText message = feedback.findViewById(R.id.etMessage);
        View submit = feedback.findViewById(R.id.tvSubmit);
        // The count before submitting identifies the one entry this submission adds.
        int before = LocalServer.logs().size();

        submit.performClick();
        // An empty message and a three-character message are each rejected with their own toast,
        // and the screen stays open.
        assertEquals(feedback.getString(R.string.tip_feedback), ShadowToast.getTextOfLatestToast());
        message.setText("太短了");
        submit.performClick();
        assertEquals(feedback.getString(R.string.tip_feedback_limit), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        message.setText("关卡太难了，希望加点提示");
        // The message above has 12 characters, which the counter shows.
        assertEquals(String.format(feedback.getString(R.string.feedback_count), "12"),
                ((TextView) feedback.findViewById(R.id.tvCount)).getText().toString());
        ((EditText) feedback.findViewById(R.id.etPhone)).setText("13800000000");
        submit.performClick();
        assertEquals(feedback.getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        // The log is posted asynchronously, so the test waits for it and then expects exactly one
        // new entry.
        waitFor(() -> LocalServer.logs().size() > before);
        List<String> logs = LocalServer.logs();
        assertEquals(before + 1, logs.size());
        JsonObject log = JsonParser.parseString(logs.get(before)).getAsJsonObject()
                .getAsJsonArray("logs").get(0).getAsJsonObject().getAsJsonObject("content");
        assertEquals("feedback", log.get("e").getAsString());
        // ev joins the labels and values with "|"; uid and fu come from the user's uuid, and ct
        // from its create_time.
        assertEquals("content|关卡太难了，希望加点提示|contact|13800000000", log.get("ev").getAsString());
        assertEquals("u-1", log.get("uid").getAsString());
        assertEquals("1600000000", log.get("ct").getAsString());
        assertEquals("u-1", log.get("fu").getAsString());
        assertEquals(App.CHANNEL, log.get("wxscene").getAsString());
        assertEquals("1.1.15", log.get("v").getAsString());
        assertEquals(Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE,
                log.get("useragent").getAsString());
        assertEquals("FeedbackActivity", log.get("p").getAsString());
    }

    private SettingActivity openSetting() {
        // A new AppActivity is built on each call because AppNative.setting starts SettingActivity
        // from it, and next looks for that intent on this activity.
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppNative.setting(cache.getPath());
        ShadowLooper.idleMainLooper();
        return Robolectric.buildActivity(SettingActivity.class, next(app, SettingActivity.class)).setup().get();
    }

    /** The first intent the activity started for the given screen, skipping others. */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        assertTrue(screen.getSimpleName() + " started", intent != null);
        return intent;
    }

    private static String webUrl(Intent intent) {
        return ((WebData) intent.getSerializableExtra("webData")).getUrl();
    }

    private static UserInfo user(int visitor) {
        UserInfo user = new UserInfo();
        // visitor 1 marks a visitor account; uuid and create_time reappear in the feedback log as
        // uid, fu and ct.
        user.visitor = visitor;
        user.uuid = "u-1";
        user.token = "token-1";
        user.create_time = "1600000000";
        return user;
    }

    private static void assertVisible(Activity activity, boolean visible, int... ids) {
        for (int id : ids) {
            // The resource entry name is the failure message, so a failing check names the view.
            assertEquals(activity.getResources().getResourceEntryName(id), visible,
                    activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    private static void write(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the size matters, so the file is written with zero bytes.
            out.write(new byte[size]);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds; each round runs queued main-looper tasks, then sleeps 20 ms
        // so work running elsewhere can post its result.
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
