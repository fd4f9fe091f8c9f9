package com.soldalin.game.ui.web;

import android.content.Context;
import android.view.View;

/**
 * 常用的webview行为
 * <p>
 */
public interface IWebView {

  void init(Context context);

  /***
   * WebView, get parent View
   */
  View getWebView();

  void loadUrl(String url);

  void evaluateJavascript(String url);

  void onResume();

  void onPause();

  /***
   * stop loading all resources, the last action to Destroy the WebView
   */
  void destroy();

  String getUrl();

  boolean canGoBack();

  void goBack();

  void reload();
}
