/*
 * A lazily created singleton reads the id once in its constructor and keeps it in a final field,
 * so getDeviceUuid never reads storage again. getInstance is synchronized, so two threads can't
 * both build it.
 */
package com.soldalin.game.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soldalin.game.DevicesUtil;
import com.soldalin.game.app.App;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备 uuid：首次由 ANDROID_ID 生成（取不到则随机），之后从本地读取，同一设备不变
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static DeviceUuidFactory instance;
    private final String uuid;

    public static synchronized DeviceUuidFactory getInstance() {
        if (instance == null) {
            instance = new DeviceUuidFactory(App.getInstance());
        }
        return instance;
    }

    private DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            String androidId = DevicesUtil.getAndroidId(context);
            // randomUUID is used only when ANDROID_ID is null or empty; otherwise
            // nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID always maps to the
            // same id.
            id = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            // apply writes in the background; the id is already held in uuid, so the caller does
            // not wait for the disk.
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        uuid = id;
    }

    public String getDeviceUuid() {
        return uuid;
    }
}
