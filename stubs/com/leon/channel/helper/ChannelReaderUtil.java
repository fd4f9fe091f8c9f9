// Stand-in for the channel reader of channel-packed APKs: no channel is packed here.
package com.leon.channel.helper;

import android.content.Context;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        return null;
    }
}
