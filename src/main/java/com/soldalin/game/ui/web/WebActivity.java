/*
 * Full-screen activity hosting a WebGroup inside an empty RelativeLayout, with an optional title
 * bar that follows the page title. It registers itself on EventBus while alive to receive
 * AdSuccessEvent from AppJS; the result is held until the window regains focus and then passed to
 * the page's callBackDouble. Back presses, activity results and destruction are forwarded to the
 * WebGroup.
 */
package com.soldalin.game.ui.web;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soldalin.game.R;
import com.soldalin.game.app.App;
import com.soldalin.game.model.WebData;
import com.soldalin.game.model.event.AdSuccessEvent;
import com.soldalin.game.ui.base.BaseActivity;
import com.soldalin.game.ui.titlebar.TitleBarBuild;
import com.soldalin.game.ui.titlebar.TitleBarSimple;
import com.soldalin.game.util.BundleUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebActivity extends BaseActivity {

  /**
   * The "webData" key must match the one handleIntent reads.
   */
  public static Bundle build(WebData webData) {
    return BundleUtil.newInstance("webData", webData).build();
  }

  private String webTitle = App.getInstance().getString(R.string.app_name);
  private TitleBarSimple titleBar;
  private WebGroup webGroup;
  private WebData webData;
  private boolean isAdClose;
  private String successStr;

  @Override
  public void handleIntent(Bundle bundle) {
    webData = (WebData) bundle.getSerializable("webData");
  }

  @Override
  protected void initTitleBar(TitleBarBuild titleBarBuild) {
    // Relies on handleIntent having already set webData; with showTitle false, titleBar stays null
    // and title updates are skipped.
    if (webData.isShowTitle()) {
      titleBarBuild.config(titleBar = TitleBarSimple.newInstance());
    }
  }

  @Override
  protected View getActivityContentView(ViewGroup rootView, LayoutInflater inflater) {
    // Registered here and unregistered in onDestroy, so ad events are received for the whole life
    // of the activity.
    EventBus.getDefault().register(this);

    RelativeLayout rl = new RelativeLayout(this);
    rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return rl;
  }

  @Override
  protected void initView(Bundle savedInstanceState, View rootView) {
    if (webData == null) {
      return;
    }

    // Anonymous subclass so page titles reach the title bar; WebGroup's own onReceivedTitle is
    // empty.
    webGroup = new WebGroup(this, webData) {
      @Override
      public void onReceivedTitle(String title) {
        webTitle = title;
        if (titleBar != null) {
          titleBar.setTitle(title);
        }
      }
    };
    webGroup.onCreateView((ViewGroup) rootView);
    getWindow().setFormat(PixelFormat.TRANSLUCENT);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
  }

  @Override
  protected void setListener() {

  }

  @Subscribe
  public void onAdSuccessEvent(AdSuccessEvent adSuccessEvent) {
    // The event is only stored here; delivery waits for onWindowFocusChanged.
    isAdClose = adSuccessEvent != null;
    successStr = adSuccessEvent.successStr;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Focus returning (for example after the ad screen closes) triggers delivery; isAdClose keeps
    // ordinary focus changes from calling the page.
    if (hasFocus && isAdClose) {
      videoAdCallback(successStr);
    }
  }

  /***广告------------*/
  private void videoAdCallback(String successStr) {
    runOnUiThread(() -> {
      // Cleared first so a later focus change does not deliver the same result again.
      isAdClose = false;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        webGroup.getWebView().loadUrl("javascript:callBackDouble('" + successStr + "')");
      } else {
        webGroup.getWebView()
            .evaluateJavascript("javascript:callBackDouble('" + successStr + "')");
      }
    });
  }

  @Override
  public void onBackPressed() {
    // The page gets the first chance to handle back; only when WebGroup declines does the default
    // back run.
    if (webGroup != null && webGroup.onBackPress()) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    // Unregister before destroying the web group so no event arrives for a torn-down page.
    EventBus.getDefault().unregister(this);
    if (webGroup != null) {
      webGroup.onDestroy();
    }
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (this.webGroup != null) {
      // Forwards file-chooser results so a pending page upload callback gets its answer.
      webGroup.onActivityResult(requestCode, resultCode, data);
    }
  }
}
