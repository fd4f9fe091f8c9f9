/*
 * Reads the display width in pixels from the context's resources.
 */
package com.norrovex.adbase.util;

import android.content.Context;

public class StarryUtils {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
