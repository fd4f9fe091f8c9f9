// Stand-in for the device OAID provider SDK (MSA): its entry point, which must run before MdidSdkHelper.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    static Context context;

    public static void InitEntry(Context cxt) {
        context = cxt.getApplicationContext();
    }
}
