package com.soldalin.game.ui.web;

import android.net.Uri;

public interface IWebGroup {
  /***
   * Override URL loading
   *
   * @param url URL
   * @param isRedirect Whether a redirect is pending
   * @return `true` if this webView has handled the event and the WebView should NOT load the URL.
   * `false` otherwise.
   */
  boolean shouldOverrideUrlLoading(IWebGroup wv, String url,boolean isRedirect);

  void onPageFinished(String url);

  /***
   * provide JavaScript object
   *
   * @return JavaScript
   */
  Object getDefaultJSObject();

  String getDefaultJSName();

  String shouldInterceptRequest(String url);

  void onReceivedTitle(String title);

  void onProgressChanged(int newProgress);

  void onShowFileChooser(IValueCallback<Uri[]> callback);

  void openFileChooser(IValueCallback<Uri> uploadMsg);
}
