/*
 * Base activity that adds an in-app update panel and some native bridge hooks on top of
 * ADActivity's splash ad. initAD must run first: it registers with EventBus and the Aria
 * downloader, overlays the ad layout, labels the app version, starts the splash ad and binds the
 * panel's views, so handleVersion can later show the panel for a Version. The Version's status
 * (INIT, DOING, DONE) is the shared state: the sure button, handleVersion and the Aria callbacks
 * change it and then call setViewStatus to redraw. The first window focus after each resume runs
 * the AppNative data hook, the notification prompt check and any pending web callback.
 */
package com.soldalin.game;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.task.DownloadTask;
import com.baidu.mobstat.StatService;
import com.soldalin.game.app.App;
import com.soldalin.game.app.SPConstant;
import com.soldalin.game.manager.CocosManager;
import com.soldalin.game.model.Version;
import com.soldalin.game.model.event.ShareSuccessEvent;
import com.soldalin.game.ui.ADActivity;
import com.soldalin.game.ui.dialog.RemindDialogBuild;
import com.soldalin.game.util.FileUtil;
import com.soldalin.game.util.NetworkUtils;
import com.soldalin.game.util.PageUtil;
import com.soldalin.game.util.PermissionUtil;
import com.soldalin.game.util.SPUtils;
import com.soldalin.game.util.SystemUtils;
import timber.log.Timber;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseVersionActivity extends ADActivity implements DownloadTaskListener {
    /**
     * Request code handed to verifyAndInstallApk; onActivityResult matches it and retries the
     * install only on RESULT_OK.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 17;

    /**
     * Update panel inside the ad layout; it stays GONE until handleVersion shows it.
     */
    private ViewGroup versionLayout;
    private View ivClose;
    private View lineUpdateNormal;
    private LinearLayout llDouble;
    private View divider;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvSure;
    /**
     * mProgressBar and tvProgress stay null until setViewVisibility first inflates viewProgress.
     */
    private ProgressBar mProgressBar;
    private TextView tvProgress;
    /**
     * Lazily inflated stub; once inflated it leaves its parent, and setViewVisibility uses a null
     * getParent to skip inflating again.
     */
    private ViewStub viewProgress;
    private RelativeLayout rlLaunch;
    private RelativeLayout parentViewGroup;
    private TextView tvAppVersion;
    /**
     * When true at the next resumed focus gain, it is cleared and AppNative.launchWebCallback runs
     * once.
     */
    public boolean launchWebFlag = false;


    /**
     * onActivityResult calls AppNative.handleAfterPay for this code whatever the result code is.
     */
    public static int REQUEST_PAY = 0x111;

    /**
     * Set by handleVersion; the sure button, setViewStatus, the download callbacks and the
     * unknown-sources result all read it, so they rely on handleVersion having run.
     */
    private Version version;

    /**
     * Binds every panel view, so it must run before handleVersion or any setViewStatus call;
     * returns the inflated root.
     */
    protected ViewGroup initAD(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        Aria.download(this).register();

        // Inflated without a parent, then added last to the content view, so it is drawn above the
        // subclass's own content.
        parentViewGroup = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_ad, null);
        ((ViewGroup) findViewById(android.R.id.content)).addView(parentViewGroup);

        rlLaunch = parentViewGroup.findViewById(R.id.rlLaunch);
        tvAppVersion = rlLaunch.findViewById(R.id.tvAppVersion);

        // If the package lookup fails, only the stack trace is printed and the label keeps its
        // layout text.
        try {
            //获取包管理器
            PackageManager pm = getPackageManager();
            //获取包信息
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);

            //获取版本号
            String versionName = packageInfo.versionName;

            tvAppVersion.setText(getString(R.string.app_name) + " V" + versionName);

            Log.i("----------------->", "initAD: " + getString(R.string.app_name) + " V" + versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The splash ad starts after the version label is set and before the panel views are
        // bound.
        super.adSplash(parentViewGroup);

        versionLayout = parentViewGroup.findViewById(R.id.rlVersion);
        // The empty listener makes the panel consume taps so they never reach views beneath it.
        versionLayout.setOnClickListener(v -> {
        });
        versionLayout.setVisibility(View.GONE);
        tvTitle = versionLayout.findViewById(R.id.tvTitle);
        lineUpdateNormal = versionLayout.findViewById(R.id.lineUpdateNormal);
        llDouble = versionLayout.findViewById(R.id.llDouble);
        divider = versionLayout.findViewById(R.id.divider);
        ivClose = versionLayout.findViewById(R.id.ivClose);
        tvCancel = versionLayout.findViewById(R.id.tvCancel);
        ivClose.setOnClickListener(v -> {
            versionLayout.setVisibility(View.GONE);
        });
        tvCancel.setOnClickListener(v -> {
            versionLayout.setVisibility(View.GONE);
        });
        tvSure = versionLayout.findViewById(R.id.tvSure);
        // In DONE the tap installs the downloaded APK, in INIT it starts the download, and in
        // DOING it does nothing.
        tvSure.setOnClickListener(v -> {
            if (version.isStatus(Version.DownloadStatus.DONE)) {

                // If verifyAndInstallApk returns false, status drops back to INIT and the button
                // shows confirmText, so the next tap downloads again.
                if (!SystemUtils.verifyAndInstallApk(BaseVersionActivity.this,
                        FileUtil.getDownloadApkFile(version.md5), version.md5, GET_UNKNOWN_APP_SOURCES)) {
                    version.setStatus(Version.DownloadStatus.INIT);
                    setViewVisibility(version.confirmText);
                }
            } else if (version.isStatus(Version.DownloadStatus.INIT)) {
                update();
            }
        });

        tvContent = versionLayout.findViewById(R.id.tvContent);
        viewProgress = versionLayout.findViewById(R.id.viewProgress);

        // Baidu statistics start here only when App.isFirstInstall is false.
        if (!App.isFirstInstall()) {
            StatService.start(BaseVersionActivity.this);
        }
        return parentViewGroup;
    }

    /**
     * An INIT version whose APK already exists at its md5 path and passes verify jumps to DONE, so
     * a second launch after a finished download offers install instead of downloading again.
     */
    public void handleVersion(Version version) {
        if (version.isStatus(Version.DownloadStatus.INIT)) {
            File file = new File(FileUtil.getDownloadApkFile(version.md5));
            if (file.exists() && SystemUtils.verify(file, version.md5)) {
                version.setStatus(Version.DownloadStatus.DONE);
            }
        }
        Timber.d("DONE ? " + version.isStatus(Version.DownloadStatus.DONE));
        this.version = version;
        versionLayout.setVisibility(View.VISIBLE);
        setViewStatus();
    }

    /**
     * Without a network it only shows a toast and leaves status unchanged; otherwise it sets 0%
     * and DOING, redraws, then queues an Aria task writing to the md5-named path, and progress
     * arrives through onTaskRunning.
     */
    private void update() {
        if (NetworkUtils.isNetworkAvailable()) {
            divider.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            version.setPercent(0);
            version.setStatus(Version.DownloadStatus.DOING);
            setViewStatus();
            String downloadPath = FileUtil.getDownloadApkFile(version.md5);
            Timber.d("downloadPath: " + downloadPath);
            Timber.d("downloadUrl: " + version.downUrl);
            Aria.download(this)
                    .load(version.downUrl)
                    .setFilePath(downloadPath)
                    .create();
        } else {
            AppNative.toast(getString(R.string.error_no_network));
        }

    }

    /**
     * Picks the sure-button text from the status; in DOING it also fills the progress views, e.g.
     * percent 42 sets the bar to 42 and the label to the formatted 42 followed by "%".
     */
    private void setViewStatus() {
        if (version.isStatus(Version.DownloadStatus.DOING)) {
            setViewVisibility(getString(R.string.dialog_download_background));
            mProgressBar.setProgress((int) version.percent);
            tvProgress.setText(String.format(getString(R.string.dialog_download_percent), (int) version.percent) + "%");
        } else if (version.isStatus(Version.DownloadStatus.DONE)) {
            setViewVisibility(version.getCompleteText());
        } else if (version.isStatus(Version.DownloadStatus.INIT)) {
            setViewVisibility(version.confirmText);
        }
    }

    /**
     * sure becomes tvSure's text; DOING shows the progress stub and hides the content, normal row,
     * button row and close icon, while cancel shows only for a non-forced INIT version and the
     * divider copies cancel's visibility.
     */
    private void setViewVisibility(String sure) {
        // The progress views are found through the activity after inflation because they exist
        // only once the stub is replaced.
        if (viewProgress.getParent() != null) {
            viewProgress.inflate();
            mProgressBar = findViewById(R.id.progressBar);
            tvProgress = findViewById(R.id.tvProgress);
        }
        viewProgress.setVisibility(version.isStatus(Version.DownloadStatus.DOING) ? View.VISIBLE : View.GONE);
        tvContent.setVisibility(version.isStatus(Version.DownloadStatus.DOING) ? View.GONE : View.VISIBLE);
        if (tvContent.getVisibility() == View.VISIBLE) {
            tvContent.setText(version.infoCode);
        }
        tvTitle.setText(version.title);
        lineUpdateNormal.setVisibility(version.isStatus(Version.DownloadStatus.DOING) ? View.GONE : View.VISIBLE);
        llDouble.setVisibility(version.isStatus(Version.DownloadStatus.DOING) ? View.GONE : View.VISIBLE);
        tvCancel.setVisibility(version.isStatus(Version.DownloadStatus.INIT) && !version.isForce() ? View.VISIBLE : View.GONE);
        ivClose.setVisibility(version.isStatus(Version.DownloadStatus.DOING) ? View.GONE :
                (version.isForce() ? View.GONE : View.VISIBLE));
        divider.setVisibility(tvCancel.getVisibility());
        tvSure.setText(sure);
        tvCancel.setText(version.cancelText);
    }

    /**
     * Every running callback sets DOING and redraws, so the panel stays in progress mode even if
     * it was reset meanwhile.
     */
    public void onTaskRunning(DownloadTask task) {
        Timber.d("running............");
        long percent = task.getPercent();
        version.setPercent(percent);
        version.setStatus(Version.DownloadStatus.DOING);
        setViewStatus();
    }

    /**
     * Completion forces 100% and DONE, so the next sure tap installs the file.
     */
    public void onTaskComplete(DownloadTask task) {
        Timber.d("taskComplete");
        version.setPercent(100);
        version.setStatus(Version.DownloadStatus.DONE);
        setViewStatus();
    }

    /**
     * After the toast, the version returns to INIT at 0%, so the button offers the download again.
     */
    public void onTaskFail(DownloadTask task) {
        AppNative.toast("Download failed!");
        version.setStatus(Version.DownloadStatus.INIT);
        version.setPercent(0);
        setViewStatus();
    }

    /**
     * Routes the exception variant into the same failure handling.
     */
    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        onTaskFail(task);
    }

    // The panel follows only running, complete and fail; Aria's other callbacks change nothing.
    @Override
    public void onWait(DownloadTask task) {
    }

    @Override
    public void onPre(DownloadTask task) {
    }

    @Override
    public void onTaskPre(DownloadTask task) {
    }

    @Override
    public void onTaskResume(DownloadTask task) {
    }

    @Override
    public void onTaskStart(DownloadTask task) {
    }

    @Override
    public void onTaskStop(DownloadTask task) {
    }

    @Override
    public void onTaskCancel(DownloadTask task) {
    }

    @Override
    public void onNoSupportBreakPoint(DownloadTask task) {
    }

    /**
     * Set once systemNotify has evaluated the prompt, so the notification check runs at most once
     * per activity instance.
     */
    private boolean isFirst;

    /**
     * Prompts only while no NOTIFY_DIALOG timestamp is stored and notifications are off;
     * confirming opens the system settings and stores the current time, so no later check prompts
     * again.
     */
    private void notifyStatus() {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString(SPConstant.NOTIFY_DIALOG)) && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            RemindDialogBuild.create(this)
                    .setContent(R.string.dialog_notify)
                    .setConfirm(R.string.version_sure)
                    .setOnConfirmListener(v -> {
                        PageUtil.launchSystemNotify(getContext());
                        SPUtils.getInstance().putString(SPConstant.NOTIFY_DIALOG, "" + System.currentTimeMillis());
                    })
                    .buildDouble();
        }
    }

    /**
     * rlLaunch is only set in initAD, so it may still be null here.
     */
    public void setLaunchImgGone() {
        if (rlLaunch != null)
            rlLaunch.setVisibility(View.GONE);
    }

    /**
     * Waits until both permissions are granted or both are permanently denied; a mixed state such
     * as storage granted while phone is still askable returns without setting isFirst, so a later
     * focus gain retries.
     */
    public void systemNotify() {
        if (isFirst) return;

        boolean storageGranted = PermissionUtil.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean phoneGranted = PermissionUtil.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
        boolean storageAlwaysDenied = PermissionUtil.hasAlwaysDeniedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean phoneAlwaysDenied = PermissionUtil.hasAlwaysDeniedPermission(this, Manifest.permission.READ_PHONE_STATE);

        if ((storageGranted && phoneGranted) || (storageAlwaysDenied && phoneAlwaysDenied)) {
            if (!isFirst) {
                isFirst = true;
                notifyStatus();
            }
        }
    }

    /**
     * Set in onResume and cleared by the first focus gain, so the focus hooks run once per resume
     * rather than on every focus change.
     */
    private boolean isResume;

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isResume && hasFocus) {
            AppNative.dataHandle();
            systemNotify();
            if (launchWebFlag) {
                launchWebFlag = false;
                AppNative.launchWebCallback();
            }
            isResume = false;
        }
    }


    /**
     * Delivered on the main thread; the share result goes to AppNative through CocosManager's
     * callback queue rather than directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccessEvent(ShareSuccessEvent event) {
        CocosManager.getInstance().addCallback(() -> {
            AppNative.shareCallback(event);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY) {
            AppNative.handleAfterPay();
        } else if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            // If the user returns from the unknown-sources screen with RESULT_OK, install is
            // retried for the same md5 path; status is not changed here.
            if (resultCode == RESULT_OK) {
                SystemUtils.verifyAndInstallApk(BaseVersionActivity.this,
                        FileUtil.getDownloadApkFile(version.md5), version.md5, GET_UNKNOWN_APP_SOURCES);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the EventBus registration made in initAD.
        EventBus.getDefault().unregister(this);
    }
}
