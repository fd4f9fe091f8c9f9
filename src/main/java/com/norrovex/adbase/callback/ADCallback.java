/*
 * Shared by every ad callback; ADLoader's proxy intercepts both methods.
 */
package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.LogEntry;

/**
 * 各类广告回调共有的部分
 */
public interface ADCallback {

    void onError(int code, String msg);

    void printLog(LogEntry entry);
}
