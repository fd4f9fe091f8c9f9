/*
 * Shows the settings screen: it hides account rows for visitor users or when ads are closed, fills
 * the version label, and reports how big the cache directory is. The cache path comes in through
 * the bundle made by build and read by handleIntent, and initData and the cache-clearing click
 * both use it. Sizing and deleting run on an IO thread, and their results update the views on the
 * main thread. Screens launched for a result close this screen when they return RESULT_OK.
 */
package com.soldalin.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.game.app.Constant;
import com.soldalin.game.app.SPConstant;
import com.soldalin.game.manager.UserManager;
import com.soldalin.game.model.UserInfo;
import com.soldalin.game.model.WebData;
import com.soldalin.game.ui.FeedbackActivity;
import com.soldalin.game.ui.VersionInfoActivity;
import com.soldalin.game.ui.base.BaseActivity;
import com.soldalin.game.ui.base.StatusBarValue;
import com.soldalin.game.ui.login.AboutUsActivity;
import com.soldalin.game.ui.login.AccountManagerActivity;
import com.soldalin.game.ui.login.LoginActivity;
import com.soldalin.game.ui.web.WebActivity;
import com.soldalin.game.util.FileSizeUtil;
import com.soldalin.game.util.FileUtil;
import com.soldalin.game.util.PageUtil;
import com.soldalin.game.util.SPUtils;
import com.soldalin.game.util.SystemUtils;
import com.soldalin.game.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class SettingActivity extends BaseActivity {

    private TextView tvCacheSize;
    private TextView tvVersion;
    private TextView tvAccount;
    private TextView tvChange;
    private View divider1;
    private View divider2;
    /**
     * Request code for the login switch; REQUEST_LOGIN_OFF copies this value, so both launches use
     * 256.
     */
    private static int REQUEST_LOGIN = 256;
    private static int REQUEST_LOGIN_OFF = REQUEST_LOGIN;
    /**
     * Number of taps on the version label needed to open the version info screen.
     */
    private static final int CLICK = 3;
    /**
     * Counts taps toward CLICK; clickTop resets it to zero once the threshold is reached.
     */
    private int clickCountForInfo = 0;
    private String cachePath;

    /**
     * The "cachePath" key must match the one handleIntent reads, or cachePath stays null for
     * sizing and clearing.
     */
    public static Bundle build(String cachePath) {
        Bundle bundle = new Bundle();
        bundle.putString("cachePath", cachePath);
        return bundle;
    }

    @Override
    public void handleIntent(Bundle bundle) {
        super.handleIntent(bundle);
        cachePath = bundle.getString("cachePath");
    }

    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        super.initStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected View getActivityContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_setting, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        tvCacheSize = findViewById(R.id.tvCacheSize);
        tvVersion = findViewById(R.id.tvVersion);
        tvAccount = findViewById(R.id.tvAccount);
        tvChange = findViewById(R.id.tvChange);
        divider1 = findViewById(R.id.divider_1);
        divider2 = findViewById(R.id.divider_2);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Produces text such as the app name followed by " v1.2.0" when the version name is 1.2.0.
        tvVersion.setText(getString(R.string.app_name) + " v" + SystemUtils.getVersionName());
        // 游客账号不显示账号管理
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // When there is no user info, every account row and divider stays visible.
        if (userInfo != null && userInfo.isVisitor()) {
            tvAccount.setVisibility(View.GONE);
            tvChange.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }
        // 已关闭广告时隐藏切换账号
        if (SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE)) {
            tvChange.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }
        // The loading dialog is dismissed in the success callback, once the size has arrived on
        // the main thread.
        showLoadingDialog();
        // The dummy item only starts the chain; the folder size is computed on the IO scheduler,
        // and the view is updated after switching back to the main thread.
        Observable.just("")
                .observeOn(Schedulers.io())
                .map(s -> FileSizeUtil.getAutoFolderOrFileSize(cachePath))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cacheSize -> {
                    tvCacheSize.setText(cacheSize);
                    closeLoadingDialog();
                }, Throwable::printStackTrace);
    }

    @Override
    protected void setListener() {
        clicks(R.id.ivBack).subscribe(o -> finish());
        // Launched for a result so that onActivityResult can close settings after the account
        // screen returns RESULT_OK.
        clicks(tvAccount).subscribe(o -> PageUtil.launchActivity(this, AccountManagerActivity.class, null, REQUEST_LOGIN_OFF));
        clicks(R.id.tvPrivacy).subscribe(o -> PageUtil.launchActivity(this, WebActivity.class, WebActivity.build(WebData.newInstance(Constant.PRIVACY))));
        clicks(R.id.tvAgreement).subscribe(o -> PageUtil.launchActivity(this, WebActivity.class, WebActivity.build(WebData.newInstance(Constant.AGREEMENT))));
        clicks(R.id.tvAboutUs).subscribe(o -> PageUtil.launchActivity(this, AboutUsActivity.class));
        clicks(R.id.tvFeedback).subscribe(o -> PageUtil.launchActivity(this, FeedbackActivity.class));
        clicks(tvChange).subscribe(o -> PageUtil.launchActivity(this, LoginActivity.class, LoginActivity.build(true), REQUEST_LOGIN));
        // Deletes the cache on the IO thread and then shows a fixed "0.00M" instead of measuring
        // the folder again.
        clicks(R.id.llCache).subscribe(o -> {
            showLoadingDialog();
            Observable.just("")
                    .observeOn(Schedulers.io())
                    .map(s -> {
                        FileUtil.deleteAllFiles(new File(cachePath));
                        return s;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        tvCacheSize.setText("0.00M");
                        ToastUtil.showToast(this, "清理完成");
                        closeLoadingDialog();
                    }, Throwable::printStackTrace);
        });
        // Uses a plain click listener, so every tap counts toward the three-tap threshold in
        // clickTop.
        tvVersion.setOnClickListener(v -> {
            clickTop();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because REQUEST_LOGIN_OFF equals REQUEST_LOGIN, a RESULT_OK from either launched screen
        // matches this first branch and closes settings.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LOGIN) {
            finish();
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LOGIN_OFF) {
            finish();
        }
    }

    /**
     * Taps one and two return early; the third tap resets the counter and opens the version info
     * screen, so taps four to six open it again.
     */
    private void clickTop() {
        clickCountForInfo++;
        if (clickCountForInfo < CLICK) {
            return;
        }
        clickCountForInfo = 0;
        PageUtil.launchActivity(this, VersionInfoActivity.class);
    }
}
