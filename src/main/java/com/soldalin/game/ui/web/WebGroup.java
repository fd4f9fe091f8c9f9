/*
 * Builds and drives one web view for a WebData: picks the system or the other IWebView
 * implementation, adds it to a container, and loads the URL behind a loading/retry screen. An
 * anonymous IWebGroup listener routes page events back here: page finish and progress go to the
 * loading manager, title changes to onReceivedTitle, and file-chooser requests store a pending
 * callback that onActivityResult later answers by request code. The AppJS bridge is created on
 * demand and consulted by onBackPress. onDestroy tears down the web view and drops every
 * reference.
 */
package com.soldalin.game.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.game.R;
import com.soldalin.game.app.App;
import com.soldalin.game.app.ReturnCode;
import com.soldalin.game.model.WebData;
import com.soldalin.game.network.exception.ErrorThrowable;
import com.soldalin.game.util.NetworkUtils;
import com.soldalin.game.util.PageUtil;
import timber.log.Timber;

public class WebGroup {

  private static final String TAG = "WebGroup";
  /**
   * Distinct request codes let onActivityResult tell the single-file callback from the array
   * callback.
   */
  private static final int FILE_CHOOSER_RESULT_CODE = 3001;
  private static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 3002;
  private Context context;
  private IWebView webView;
  private WebData webData;

  public WebGroup(Context context, WebData webData) {
    this.context = context;
    this.webData = webData;
  }


  public View onCreateView(ViewGroup container) {
    IWebGroup webListener = new IWebGroup() {
      @Override
      public void onPageFinished(String url) {
        // Finished pages swap the loading screen for the content; the null check covers events
        // after onDestroy.
        if (loadingAndRetryManager != null) {
          loadingAndRetryManager.showLoadingContent();
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(IWebGroup wv, String url,boolean isRedirect) {

        // Any scheme not starting with "http" (which also covers "https") goes to the system, e.g.
        // "tel:123" opens the dialer, and the web view does not load it.
        if (!url.startsWith("http")) { // 跳转到系统浏览器里面
          PageUtil.launchSystem(context, url);
          return true;
        }

        // URLs ending in ".apk" are consumed and not loaded, so nothing opens for them.
        if (url.endsWith(".apk")) {
          return true;
        }

        // Other http(s) URLs: redirects are reported as handled, plain navigations load normally.
        return isRedirect;
      }

      @Override
      public Object getDefaultJSObject() {
        // Requires the context to be a WebActivity; each call replaces appJS, so onBackPress
        // checks the newest bridge.
        appJS = new AppJS((WebActivity) context, webView);
        return appJS;
      }

      @Override
      public void onReceivedTitle(String title) {
        WebGroup.this.onReceivedTitle(title);
      }

      @Override
      public void onProgressChanged(int newProgress) {
        if (loadingAndRetryListener != null) {
          loadingAndRetryListener.setProgress(newProgress);
        }
      }

      @Override
      public void openFileChooser(IValueCallback<Uri> uploadMsg) {
        // Stored until onActivityResult with FILE_CHOOSER_RESULT_CODE; requires the context to be
        // an Activity.
        valueCallback = uploadMsg;
        PageUtil.launchFileChooser((Activity) context, false, FILE_CHOOSER_RESULT_CODE);
      }

      @Override
      public void onShowFileChooser(IValueCallback<Uri[]> uploadMsg) {
        valueCallback5 = uploadMsg;
        PageUtil.launchFileChooser((Activity) context, true, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
      }

      @Override
      public String getDefaultJSName() {
        // The page reaches the bridge under this name.
        return "AppJS";
      }

      @Override
      public String shouldInterceptRequest(String url) {
        return url;
      }
    };

    // check use system webView
    if (App.isFirstInstall() || webData.isUseSystemWebView()) {
      webView = new WebViewSystem(context, webListener);
    } else {
      webView = new WebViewTencent(context, webListener);
    }

    webView.init(context);
    container.addView(webView.getWebView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    loadingAndRetryListener = new WebLoadingAndRetryListener() {
      @Override
      public void onRetryClickListener() {
        // Retry reruns the whole load, including the network check.
        WebGroup.this.initData(webData);
      }
    };
    // Must exist before initData, which calls it unconditionally.
    loadingAndRetryManager = new WebLoadingAndRetryManager(webView, loadingAndRetryListener);
    initData(webData);

    return webView.getWebView();
  }

  public void initData(WebData data) {
    loadingAndRetryManager.showLoadingPage();

    // With no network, only "file" URLs still load; anything else shows the retry screen with a
    // network error instead.
    if (!NetworkUtils.isNetworkAvailable() && !data.getUrl().startsWith("file")) {
      loadingAndRetryManager.showLoadingRetry(new ErrorThrowable(ReturnCode.CODE_ERROR_NETWORK,
          context.getString(R.string.error_no_network)));
      return;
    }
    Timber.d("webUrl: " + data.getUrl());
    webView.loadUrl(data.getUrl());
  }

  private WebLoadingAndRetryListener loadingAndRetryListener;
  private WebLoadingAndRetryManager loadingAndRetryManager;
  private AppJS appJS;

  /**
   * Empty hook; WebActivity overrides it to update its title bar.
   */
  public void onReceivedTitle(String webTitle) {

  }

  private IValueCallback<Uri> valueCallback;
  private IValueCallback<Uri[]> valueCallback5;

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == FILE_CHOOSER_RESULT_CODE && valueCallback != null) {
      // Cancelled or empty results give null to the single-file callback.
      Uri result =
          data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
      valueCallback.onReceiveValue(result);
      valueCallback = null;
    } else if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5
        && valueCallback5 != null) {
      Uri result =
          data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
      // The array callback always gets an array: one URI on success, an empty array otherwise.
      if (result != null) {
        valueCallback5.onReceiveValue(new Uri[]{result});
      } else {
        valueCallback5.onReceiveValue(new Uri[]{});
      }
      // Cleared after answering so each chooser request is answered once.
      valueCallback5 = null;
    }
  }

  public IWebView getWebView() {
    return webView;
  }

  public boolean onBackPress() {
    // Only when the page has called setInterceptBack is back handed to the page's
    // window.AppNative.onBackPress(), and the press consumed.
    if (appJS != null && webView != null && appJS.isInterceptBack) {
      webView.loadUrl("javascript:window.AppNative.onBackPress()");
      return true;
    }
    return false;
  }

  public void onDestroy() {
    loadingAndRetryManager = null;
    loadingAndRetryListener = null;
    if (webView != null) {
      // Destroy the web view before dropping the reference; afterwards getWebView returns null.
      webView.destroy();
      webView = null;
    }
    webData = null;
    context = null;
    appJS = null;
    valueCallback = null;
    valueCallback5 = null;
  }
}
