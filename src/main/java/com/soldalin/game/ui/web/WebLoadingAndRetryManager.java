/*
 * Adds a loading view and a retry view beside the WebView in its parent and switches which of the
 * three is shown. The constructor wires the retry button and the progress bar to the listener, and
 * the show methods pick a state.
 */
package com.soldalin.game.ui.web;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.game.R;
import com.soldalin.game.network.exception.ErrorThrowable;

/**
 * 网页的加载页、内容、重试页切换，加载/重试页盖在WebView上
 */
public class WebLoadingAndRetryManager {

  private View webView;
  private View loadingView;
  private View retryView;
  private TextView tvRetryMsg;

  /**
   * The web view must already have a parent ViewGroup, because both overlays are added to it. They
   * are added last, so they sit on top of it in a FrameLayout.
   */
  public WebLoadingAndRetryManager(IWebView webView, WebLoadingAndRetryListener listener) {
    this.webView = webView.getWebView();
    ViewGroup parent = (ViewGroup) this.webView.getParent();
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    loadingView = inflater.inflate(R.layout.web_loading, parent, false);
    retryView = inflater.inflate(R.layout.web_retry, parent, false);
    tvRetryMsg = retryView.findViewById(R.id.tvRetryMsg);
    retryView.findViewById(R.id.btnRetry).setOnClickListener(v -> listener.onRetryClickListener());
    listener.setProgressBar(loadingView.findViewById(R.id.webProgress));
    parent.addView(loadingView);
    parent.addView(retryView);
  }

  public void showLoadingPage() {
    show(loadingView);
  }

  public void showLoadingContent() {
    show(webView);
  }

  public void showLoadingRetry(ErrorThrowable error) {
    // The retry text comes from the msg field of the error.
    tvRetryMsg.setText(error.msg);
    show(retryView);
  }

  private void show(View view) {
    // 加载中WebView保持可见，进度条盖在上面
    webView.setVisibility(view == retryView ? View.GONE : View.VISIBLE);
    // Loading shows the loading view with the WebView, content shows only the WebView, and retry
    // shows only the retry view.
    loadingView.setVisibility(view == loadingView ? View.VISIBLE : View.GONE);
    retryView.setVisibility(view == retryView ? View.VISIBLE : View.GONE);
  }
}
