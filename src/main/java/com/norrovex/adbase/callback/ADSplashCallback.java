/*
 * Adds a success call with no arguments to the shared error and log methods.
 */
package com.norrovex.adbase.callback;

/**
 * 开屏广告回调；跳过和关闭都回调 onSuccess
 */
public interface ADSplashCallback extends ADCallback {

    void onSuccess();
}
