/*
 * Starts a Bundle with one Serializable or boolean entry through newInstance, and build hands back
 * that same Bundle for screen arguments.
 */
package com.soldalin.game.util;

import android.os.Bundle;

import java.io.Serializable;

/**
 * 页面参数构建
 */
public class BundleUtil {

    private final Bundle bundle = new Bundle();

    public static BundleUtil newInstance(String key, Serializable value) {
        BundleUtil util = new BundleUtil();
        util.bundle.putSerializable(key, value);
        return util;
    }

    public static BundleUtil newInstance(String key, boolean value) {
        BundleUtil util = new BundleUtil();
        util.bundle.putBoolean(key, value);
        return util;
    }

    /**
     * Returns the held Bundle itself, so two calls to build give the same object.
     */
    public Bundle build() {
        return bundle;
    }
}
