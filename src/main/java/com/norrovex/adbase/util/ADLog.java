/*
 * Thin wrapper over Android Log that also appends every message to the debug panel buffer under
 * the same tag; the one-argument forms use the SDK tag.
 */
package com.norrovex.adbase.util;

import android.util.Log;

import com.norrovex.ad.helper.debug.DebugLogManager;

/**
 * SDK 日志；每条也记入调试日志面板
 */
public class ADLog {

    private static final String TAG = "STARRY-AD";

    public static void v(String msg) {
        Log.v(TAG, msg);
        DebugLogManager.getInstance().append(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        DebugLogManager.getInstance().append(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        DebugLogManager.getInstance().append(tag, msg);
    }

    public static void e(String msg) {
        // Delegates so the default-tag path also reaches the panel.
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        DebugLogManager.getInstance().append(tag, msg);
    }
}
