/*
 * Checks the active network through the App instance's ConnectivityManager.
 */
package com.soldalin.game.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldalin.game.app.App;

public class NetworkUtils {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network means there is none, so the method returns false.
        return info != null && info.isConnected();
    }
}
