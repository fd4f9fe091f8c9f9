package com.soldalin.game;

import android.os.Bundle;

import com.soldalin.game.huawei.InstallReferrerCallback;
import com.soldalin.game.huawei.InstallReferrerClient;
import timber.log.Timber;

/**
 * The game's screen (launcher). The launch/ad overlay and the update panel come from initAD; the
 * back key and the resume/pause status go to the game through AppNative.
 */
public class AppActivity extends BaseVersionActivity {

    public static AppActivity instance;

    /**
     * Install referrer details, sent to the game with setIMEI. The referrer is written last, from
     * the thread that fetched it, so that a reader who sees it also sees both times.
     */
    public volatile String installReferrer;
    public long clickTimestamp;
    public long installTimestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initAD(savedInstanceState);
        InstallReferrerClient.fetch(this, new InstallReferrerCallback() {
            @Override
            public void onSuccess(String referrer, long clickTime, long installTime) {
                clickTimestamp = clickTime;
                installTimestamp = installTime;
                installReferrer = referrer;
            }

            @Override
            public void onFail(String error) {
                Timber.d("install referrer: " + error);
            }
        });
    }

    /**
     * The game handles the back key until finishGame has been called; then it finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (!AppNative.onBackPress()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppNative.onAppActivityStatus("resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppNative.onAppActivityStatus("pause");
    }
}
