/*
 * Exercises the update panel that AppNative.checkVersion shows: its texts and forced mode, an APK
 * download from the local server with progress and failure, the MD5 check and install flow, the
 * no-network toast and the notification-settings prompt. setUp builds AppActivity, grants what
 * Aria's downloader needs and makes a random 256 KiB APK together with its MD5. check feeds
 * checkVersion a JSON built from these and idles the main looper so the panel updates. Downloads
 * run in real time, so waitUntil polls a view's text while idling the looper, and writeApk puts
 * bytes where the app looks for the file named by md5.
 */
package com.soldalin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.arialyy.aria.core.scheduler.TaskSchedulers;
import com.soldalin.game.app.App;
import com.soldalin.game.util.FileUtil;
import com.soldalin.game.util.SPUtils;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private View panel;
    /**
     * Fresh random bytes for each test, served as the APK; md5 holds their lowercase hex digest.
     */
    private byte[] apk;
    private String md5;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // Aria outlives each test's App: forget earlier tests' screens
        Object aria = ReflectionHelpers.getStaticField(TaskSchedulers.class, "INSTANCE");
        // The scheduler singleton is null until Aria first loads, and then there are no observers
        // to clear.
        if (aria != null) ((Map<?, ?>) ReflectionHelpers.getField(aria, "mObservers")).clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Aria starts a download only with these granted and the space free
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a filesystem at / with 100000 blocks total, free and available, so the space
        // check passes.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        panel = activity.findViewById(R.id.rlVersion);
        apk = new byte[256 * 1024];
        new Random().nextBytes(apk);
        // %032x zero-pads the unsigned digest to 32 hex digits, so a digest whose first byte is
        // 0x0f prints as 0f… rather than f….
        md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
    }

    /**
     * Builds the update JSON from fixed texts that the tests later read back, such as completeText
     * 马上安装 on tvSure once the file is ready. force 1 marks the update as forced.
     */
    private void check(String md5, String url, int force) {
        AppNative.checkVersion("{\"title\":\"新版本\",\"infoCode\":\"修复问题\",\"confirmText\":\"立即更新\","
                + "\"cancelText\":\"以后再说\",\"completeText\":\"马上安装\",\"forceUpdate\":" + force
                + ",\"md5\":\"" + md5 + "\",\"url\":\"" + url + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return panel.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void clickSure() {
        panel.findViewById(R.id.tvSure).performClick();
    }

    /**
     * Polls every 20 ms for up to 30 s until the view's text equals or differs from text, as equal
     * asks. It then asserts the final state, so a timeout fails with the text still wrong.
     */
    private void waitUntil(int id, String text, boolean equal) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (text.equals(text(id)) != equal && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(equal, text.equals(text(id)));
    }

    /**
     * Always writes to the file for setUp's md5, whatever md5 was passed to check.
     */
    private void writeApk(byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(FileUtil.getDownloadApkFile(md5))) {
            out.write(data);
        }
    }

    @Test
    public void checkVersionShowsPanelAndForcedHidesCancelAndClose() {
        // An empty string leaves the panel hidden.
        AppNative.checkVersion("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());

        // The URL points at port 1 on loopback and only fills the JSON, since this test never
        // confirms.
        check(md5, "http://127.0.0.1:1/a.apk", 0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("新版本", text(R.id.tvTitle));
        assertEquals("修复问题", text(R.id.tvContent));
        assertEquals("立即更新", text(R.id.tvSure));
        assertEquals("以后再说", text(R.id.tvCancel));
        assertTrue(shown(R.id.tvCancel) && shown(R.id.ivClose));

        // Calling check again on the shown panel with force 1 hides both cancel and close, so a
        // forced update can't be dismissed.
        check(md5, "http://127.0.0.1:1/a.apk", 1);
        assertFalse(shown(R.id.tvCancel) || shown(R.id.ivClose));
    }

    @Test
    public void downloadShowsProgressThenCompleteTextAndFailureResets() throws Exception {
        // Served as md5.apk, so the URL contains md5 and can be turned into a missing path below.
        String url = LocalServer.putFile(md5 + ".apk", apk);
        check(md5, url, 0);
        clickSure();
        // While downloading, the confirm button shows the background-download label, progress
        // starts at 0% and the dismiss controls are hidden.
        assertEquals(activity.getString(R.string.dialog_download_background), text(R.id.tvSure));
        assertEquals("已下载0%", text(R.id.tvProgress));
        assertFalse(shown(R.id.tvCancel) || shown(R.id.ivClose));
        waitUntil(R.id.tvProgress, "已下载0%", false);
        // Once progress changes it must be a positive percentage; completion then swaps tvSure to
        // completeText.
        assertTrue(text(R.id.tvProgress), text(R.id.tvProgress).matches("已下载[1-9]\\d*%"));
        waitUntil(R.id.tvSure, "马上安装", true);

        // A different digest and a path the server lacks: the existing file no longer counts as
        // complete, the download fails, the panel toasts the failure, goes back to the confirm
        // text and shows cancel again.
        check("0123456789abcdef0123456789abcdef", url.replace(md5, "missing"), 0);
        clickSure();
        waitUntil(R.id.tvSure, "立即更新", true);
        assertEquals("Download failed!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.tvCancel));
    }

    @Test
    public void confirmAfterCompletionChecksMd5AndInstalls() throws Exception {
        // A file with the right bytes already at the md5 path makes check show completeText
        // straight away, without downloading.
        writeApk(apk);
        check(md5, LocalServer.putFile(md5 + ".apk", apk), 0);
        assertEquals("马上安装", text(R.id.tvSure));

        // installs not allowed yet: the unknown-sources screen, then the install on its return
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        clickSure();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        // Once settings returns RESULT_OK, the install intent starts with the APK MIME type and a
        // file-provider URI.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.soldalin.mlts.fileprovider", install.getData().getAuthority());
        // Cleared so the null check below sees only what the next click starts.
        shadowOf(activity).clearNextStartedActivities();

        // Bytes that don't hash to md5: confirming starts no install and resets to the confirm
        // text, and a further click downloads again until the complete text comes back.
        writeApk("broken".getBytes());
        clickSure();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("立即更新", text(R.id.tvSure));
        clickSure();
        waitUntil(R.id.tvSure, "马上安装", true);
    }

    @Test
    public void noNetworkOnlyToasts() {
        check(md5, "http://127.0.0.1:1/d.apk", 0);
        // The network is removed after the panel shows, so only the click sees it missing: it
        // toasts and leaves the confirm text unchanged.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickSure();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
        assertEquals("立即更新", text(R.id.tvSure));
    }

    @Test
    public void notifyPromptShowsOnceAndRemembersConfirm() {
        // With notifications disabled, the prompt appears on focus only once READ_PHONE_STATE is
        // granted. Each pause, resume and focus cycle is a chance for it to show.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        controller.pause().resume().windowFocusChanged(true);
        assertEquals(0, ShadowDialog.getShownDialogs().size()); // phone permission not settled yet
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        controller.pause().resume().windowFocusChanged(true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Confirming opens the app notification settings and stores a non-empty notify_dialog
        // value. After that, neither this activity nor a freshly built one shows the prompt again,
        // so the count stays at 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(SPUtils.getInstance().getString("notify_dialog").isEmpty());
        controller.pause().resume().windowFocusChanged(true);
        Robolectric.buildActivity(AppActivity.class).setup().pause().resume().windowFocusChanged(true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
