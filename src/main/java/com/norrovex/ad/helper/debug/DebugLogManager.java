/*
 * Keeps the latest SDK log lines, fed by ADLog, in a bounded buffer and shows them together as one
 * long toast. Both methods lock the shared instance, so appends from any thread never interleave
 * with the panel read.
 */
package com.norrovex.ad.helper.debug;

import android.widget.Toast;

import com.norrovex.adbase.InitializeManager;

import java.util.LinkedList;

/**
 * 调试日志面板：保留最近的 SDK 日志，打开时显示出来
 */
public class DebugLogManager {

    private static final int MAX_LINES = 20;
    private static final DebugLogManager INSTANCE = new DebugLogManager();

    private final LinkedList<String> lines = new LinkedList<>();

    public static DebugLogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void append(String tag, String msg) {
        lines.add(tag + ": " + msg);
        // Drop the oldest line once over the cap: the 21st append evicts the first, so at most 20
        // lines are kept.
        if (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
    }

    public synchronized void openDebugLogPanel() {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        Toast.makeText(InitializeManager.getInstance().getApplication(), text.toString(), Toast.LENGTH_LONG).show();
    }
}
