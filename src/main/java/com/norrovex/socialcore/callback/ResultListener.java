/*
 * Callback that receives one ResultParams when a share or login ends.
 */
package com.norrovex.socialcore.callback;

/**
 * 分享/登录结果回调
 */
public interface ResultListener {
    void onResult(ResultParams resultParams);
}
