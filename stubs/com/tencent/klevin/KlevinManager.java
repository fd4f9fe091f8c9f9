// Stand-in for the YKY ad network SDK (Klevin): init, and the main-thread delivery of every ad event.
package com.tencent.klevin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.klevin.listener.InitializationListener;

public class KlevinManager {

    public static final int CODE_LOAD_ERROR = 1000;

    private static Context sContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context, KlevinConfig config, InitializationListener listener) {
        sContext = context.getApplicationContext();
        post(() -> {
            if (config.appId == null || config.appId.isEmpty()) {
                listener.onError(CODE_LOAD_ERROR, "appId is empty");
            } else {
                listener.onSuccess();
            }
        });
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static Context getContext() {
        return sContext;
    }

    /** Ad events reach the app on the main thread, after the call that caused them. */
    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }
}
