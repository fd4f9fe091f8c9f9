// Stand-in for the device OAID provider SDK (MSA): answers supported with this device's
// OAID/VAID/AAID, made once and kept on the device, or returns -1 when JLibrary was not initialised.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    public static int InitSdk(Context cxt, boolean isDebug, IIdentifierListener listener) {
        if (JLibrary.context == null) {
            return -1;
        }
        final SharedPreferences prefs = JLibrary.context.getSharedPreferences("msa_ids", Context.MODE_PRIVATE);
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return id(prefs, "oaid");
            }

            @Override
            public String getVAID() {
                return id(prefs, "vaid");
            }

            @Override
            public String getAAID() {
                return id(prefs, "aaid");
            }
        });
        return 0;
    }

    private static String id(SharedPreferences prefs, String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }
}
