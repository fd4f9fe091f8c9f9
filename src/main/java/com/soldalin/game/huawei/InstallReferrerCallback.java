/*
 * Callback for an install referrer lookup: referrer with click and install times, or an error
 * message.
 */
package com.soldalin.game.huawei;

public interface InstallReferrerCallback {
    void onSuccess(String referrer, long clickTime, long installTime);
    void onFail(String error);
}
