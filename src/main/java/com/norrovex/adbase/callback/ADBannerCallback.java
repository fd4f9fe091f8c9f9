/*
 * Success also reports a width and height with the ad entry.
 */
package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.ADEntry;

/**
 * 条幅、弹窗原生广告回调
 */
public interface ADBannerCallback extends ADCallback {

    void onSuccess(ADEntry entry, int width, int height);
}
