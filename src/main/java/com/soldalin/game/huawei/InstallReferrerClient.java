package com.soldalin.game.huawei;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks HUAWEI AppGallery's install referrer provider, off the main thread, for this app's
 * referrer with its click and install times (milliseconds), and hands them to the callback.
 */
public class InstallReferrerClient {
    private static final Uri REFERRER_URI = Uri.parse("content://com.huawei.appmarket.commondata/item/5");

    public static void fetch(Context context, InstallReferrerCallback callback) {
        new Thread(() -> {
            try (Cursor cursor = context.getContentResolver().query(REFERRER_URI, null, null,
                    new String[]{context.getPackageName()}, null)) {
                if (cursor == null) {
                    callback.onFail("no provider or no cursor");
                } else if (!cursor.moveToFirst()) {
                    callback.onFail("no row");
                } else {
                    callback.onSuccess(cursor.getString(0), Long.parseLong(cursor.getString(1)),
                            Long.parseLong(cursor.getString(2)));
                }
            } catch (Exception e) {
                callback.onFail(e.toString());
            }
        }, "InstallReferrer").start();
    }
}
