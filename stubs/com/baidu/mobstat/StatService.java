// Stand-in for the statistics SDK: keeps the channel and logs each session start.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static final String TAG = "StatService";

    private static String sChannel;

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        sChannel = channel;
        Log.d(TAG, "channel: " + channel);
    }

    public static void start(Context context) {
        Log.d(TAG, "start: " + context.getClass().getSimpleName() + ", channel: " + sChannel);
    }
}
