/*
 * A Timber tree that drops anything below WARN and writes the rest to logcat. Throwables at ERROR
 * or above also go to CrashReport; warnings with throwables are only printed.
 */
package com.soldalin.game.util.timber;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import timber.log.Timber;

/**
 * 只输出警告以上的日志，异常交给崩溃上报
 */
public class CrashReportingTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority < Log.WARN) {
            return;
        }
        Log.println(priority, tag, message);
        if (t != null && priority >= Log.ERROR) {
            CrashReport.postCatchedException(t);
        }
    }
}
