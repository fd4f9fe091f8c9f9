/*
 * A runnable walk-through rather than a check: it builds AppActivity on a started LocalServer and
 * prints the launch screen's version text and overlay state. It then plays the game's
 * requestPermission call, grants whatever permissions the activity asks for, and replays a full
 * grant. Each printScripts call prints only the bridge scripts logged since the previous call,
 * because printed keeps its place in the log across calls.
 */
package com.soldalin.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import appgallery.InstallReferrerProvider;

import com.soldalin.game.app.App;

import java.util.List;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, its host: `mvn -q test -Dtest=Launcher`. Prints what the
 * launch screen shows and each script the game is sent, then agrees as the game would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Index of the next unprinted bridge log entry; it only grows, so later prints skip what was
     * already shown.
     */
    private int printed;

    @Test
    public void start() {
        System.out.println("server: " + LocalServer.start());
        System.out.println("app: " + App.getInstance().getClass().getName() + ", channel " + App.CHANNEL);
        Robolectric.setupContentProvider(InstallReferrerProvider.class, InstallReferrerProvider.AUTHORITY);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("launch screen: " + ((TextView) activity.findViewById(R.id.tvAppVersion)).getText()
                + (activity.findViewById(R.id.rlLaunch).getVisibility() == View.VISIBLE ? " (overlay shown)" : " (overlay hidden)"));
        printScripts();

        System.out.println("game: AppNative.requestPermission(\"\")");
        AppNative.requestPermission("");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // ask is null when the activity started no permission request, and then nothing is
        // granted.
        if (ask != null) {
            String[] names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            System.out.println("permissions asked: " + String.join(", ", names) + " (user grants)");
            // The permissions are granted in the shadow before the result is delivered, so later
            // permission checks agree with the answer.
            shadowOf(App.getInstance()).grantPermissions(names);
            shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            shadowOf(Looper.getMainLooper()).idle();
        }
        printScripts();
    }

    private void printScripts() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        for (; printed < logs.size(); printed++) {
            System.out.println("script: " + logs.get(printed).msg);
        }
    }
}
