/*
 * Shows a static about screen in full-screen status-bar mode, and the only control it wires is the
 * back button, which closes the activity.
 */
package com.soldalin.game.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.game.R;
import com.soldalin.game.ui.base.BaseActivity;
import com.soldalin.game.ui.base.StatusBarValue;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    @Override
    protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_about_us, parent, false);
    }

    @Override
    public void initStatusBar(StatusBarValue statusBarValue) {
        // Base status-bar defaults are applied first, and then the layout mode is switched to
        // full-screen.
        super.initStatusBar(statusBarValue);
        statusBarValue.setLayoutMode(StatusBarValue.LayoutMode.FULLSCREEN);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        clicks(R.id.ivBack).subscribe(v -> finish());
    }
}
