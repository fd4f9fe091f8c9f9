/*
 * Base for web page callbacks. The manager supplies the loading ProgressBar, and setProgress
 * writes to it.
 */
package com.soldalin.game.ui.web;

import android.widget.ProgressBar;

/**
 * 网页加载/重试页的回调
 */
public abstract class WebLoadingAndRetryListener {

  private ProgressBar progressBar;

  void setProgressBar(ProgressBar progressBar) {
    this.progressBar = progressBar;
  }

  public abstract void onRetryClickListener();

  public void setProgress(int progress) {
    // Works only after the WebLoadingAndRetryManager constructor has set the bar.
    progressBar.setProgress(progress);
  }
}
