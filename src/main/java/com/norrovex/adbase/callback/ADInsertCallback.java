package com.norrovex.adbase.callback;

/**
 * 插屏广告回调：只有日志和错误
 */
public interface ADInsertCallback extends ADCallback {
}
