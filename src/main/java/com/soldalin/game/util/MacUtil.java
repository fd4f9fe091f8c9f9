package com.soldalin.game.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 从网卡硬件读取 wlan0 的 MAC 地址
 */
public class MacUtil {

    /**
     * Returns the wlan0 address as "02:1A:FF:..", or "" when there is no wlan0 or it can't be read.
     */
    public static String getMacFromHardware(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : bytes) {
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
