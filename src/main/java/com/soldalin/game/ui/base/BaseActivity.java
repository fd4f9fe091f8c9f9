/*
 * Builds the view tree of each screen in onCreate. The root is a vertical LinearLayout with an
 * optional title view on top and the subclass's content below it. After that, control passes to
 * the subclass hooks in a fixed order. The class also offers RxView click streams and one loading
 * dialog per screen, created lazily.
 */
package com.soldalin.game.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.soldalin.game.ui.titlebar.TitleBarBuild;
import com.trello.rxlifecycle2.components.RxActivity;

import io.reactivex.Observable;

/**
 * Template for the app's screens: onCreate calls the steps below in order, and the content view
 * sits under the title bar when initTitleBar configures one.
 */
public abstract class BaseActivity extends RxActivity {

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before any hook, so subclasses always work with a created activity.
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // handleIntent never receives null. With no extras it gets an empty Bundle, so a lookup
        // there simply returns null or the default.
        handleIntent(extras != null ? extras : new Bundle());

        StatusBarValue statusBarValue = new StatusBarValue();
        initStatusBar(statusBarValue);
        // Only FULLSCREEN adds a window flag. A null layoutMode, which is what you get when
        // initStatusBar sets nothing, leaves the window as it is. The flag is set before
        // setContentView.
        if (statusBarValue.layoutMode == StatusBarValue.LayoutMode.FULLSCREEN) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        TitleBarBuild titleBarBuild = new TitleBarBuild(this);
        initTitleBar(titleBarBuild);
        // A title view exists only if initTitleBar called config. It is added first, so the
        // vertical root puts the content below it.
        if (titleBarBuild.titleBar != null) {
            // Inflating with rootView as the parent but without attaching keeps the layout's
            // LinearLayout params. addView then attaches the view.
            ViewGroup titleView = (ViewGroup) inflater.inflate(titleBarBuild.titleBar.getTitleLayout(), rootView, false);
            rootView.addView(titleView);
            // initTitleView runs after the title view is in the root and receives the values the
            // subclass set.
            titleBarBuild.titleBar.initTitleView(this, titleView, titleBarBuild);
        }
        // The subclass gets the root only as a parent to inflate against. Its view is attached
        // here, and attaching it twice would throw.
        View contentView = getActivityContentView(rootView, inflater);
        rootView.addView(contentView);
        setContentView(rootView);

        // The hooks run after setContentView, so findViewById works inside them. initView receives
        // the content view, not the root.
        initView(savedInstanceState, contentView);
        initData(savedInstanceState);
        setListener();
    }

    public void handleIntent(Bundle bundle) {
    }

    public void initStatusBar(StatusBarValue statusBarValue) {
    }

    protected void initTitleBar(TitleBarBuild titleBarBuild) {
    }

    protected abstract View getActivityContentView(ViewGroup rootView, LayoutInflater inflater);

    protected abstract void initView(Bundle savedInstanceState, View rootView);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setListener();

    protected Observable<Object> clicks(int id) {
        // Finds the view in the activity's content. RxView.clicks emits one item per click while
        // subscribed.
        return clicks(findViewById(id));
    }

    protected Observable<Object> clicks(View view) {
        return RxView.clicks(view);
    }

    public void showLoadingDialog() {
        // The dialog is made on the first call and reused after that, so each screen keeps a
        // single instance.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        loadingDialog.show();
    }

    public void closeLoadingDialog() {
        // Does nothing if the dialog was never created or is already dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
