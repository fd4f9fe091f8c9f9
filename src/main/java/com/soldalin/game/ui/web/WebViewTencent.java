/*
 * IWebView backed by the Tencent X5 WebView from com.tencent.smtt.sdk. Its setup matches the
 * system version: init creates the view, enables JavaScript and DOM storage, and sends the client
 * events to the IWebGroup. It also forwards the X5 single-file chooser hook.
 */
package com.soldalin.game.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 腾讯X5 WebView
 */
public class WebViewTencent implements IWebView {

  private IWebGroup listener;
  private WebView webView;

  /**
   * The view is created only in init. Every other method uses it, so init must be called before
   * any of them.
   */
  public WebViewTencent(Context context, IWebGroup listener) {
    this.listener = listener;
  }

  @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
  @Override
  public void init(Context context) {
    webView = new WebView(context);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The group gets itself, the URL and the redirect flag. Returning true keeps the X5 view
        // from loading the URL.
        return listener.shouldOverrideUrlLoading(listener, request.getUrl().toString(),
            request.isRedirect());
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        listener.onPageFinished(url);
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onReceivedTitle(WebView view, String title) {
        listener.onReceivedTitle(title);
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        listener.onProgressChanged(newProgress);
      }

      @Override
      public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
          FileChooserParams fileChooserParams) {
        // Returning true means the app handles the request, so the group must answer the callback
        // later, with null when the user cancels.
        listener.onShowFileChooser(filePathCallback::onReceiveValue);
        return true;
      }

      @Override
      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
          String capture) {
        // The X5 client's single-Uri chooser hook goes to the group's openFileChooser. Unlike
        // onShowFileChooser, it returns no value.
        listener.openFileChooser(uploadMsg::onReceiveValue);
      }
    });
    // The object is bound before any page loads, so scripts on the first page can reach it under
    // the group's name.
    webView.addJavascriptInterface(listener.getDefaultJSObject(), listener.getDefaultJSName());
  }

  @Override
  public View getWebView() {
    return webView;
  }

  @Override
  public void loadUrl(String url) {
    webView.loadUrl(url);
  }

  @Override
  public void evaluateJavascript(String url) {
    // Runs the script in the loaded page. The null callback drops whatever it returns.
    webView.evaluateJavascript(url, null);
  }

  @Override
  public void onResume() {
    // onResume and onPause are forwarded so the X5 view resumes and pauses with its screen.
    webView.onResume();
  }

  @Override
  public void onPause() {
    webView.onPause();
  }

  @Override
  public void destroy() {
    // Stops loading and removes the view from its parent before destroy. The parent is cast and
    // used, so the view must still be attached.
    webView.stopLoading();
    ((ViewGroup) webView.getParent()).removeView(webView);
    webView.destroy();
  }

  @Override
  public String getUrl() {
    return webView.getUrl();
  }

  @Override
  public boolean canGoBack() {
    // canGoBack, goBack and reload act on the history and page of the X5 view.
    return webView.canGoBack();
  }

  @Override
  public void goBack() {
    webView.goBack();
  }

  @Override
  public void reload() {
    webView.reload();
  }
}
