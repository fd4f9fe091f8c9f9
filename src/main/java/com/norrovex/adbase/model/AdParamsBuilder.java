/*
 * Parameters of one ad request, carried from the caller through ADLoader to each vendor tried.
 * Activity and container are held weakly, so a request does not keep a closed screen alive, and
 * vendors must handle a cleared reference.
 */
package com.norrovex.adbase.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.norrovex.adbase.type.ADType;

import java.lang.ref.WeakReference;

/**
 * 一次广告请求的参数；宽高不大于 0 时由平台使用初始化时配置的默认值
 */
public class AdParamsBuilder {

    private ADType adType;
    private WeakReference<Activity> activityRef;
    /**
     * Starts as an empty reference rather than null, so getContainerRef().get() returns null
     * instead of throwing when no container was set.
     */
    private WeakReference<ViewGroup> containerRef = new WeakReference<>(null);
    private int width;
    private int height;
    private AdVendorEntry adVendorEntry;

    public static AdParamsBuilder createAdType(Activity activity, ADType adType) {
        AdParamsBuilder builder = new AdParamsBuilder();
        // Holds only a weak reference, cleared once the activity is garbage-collected.
        builder.activityRef = new WeakReference<>(activity);
        builder.adType = adType;
        return builder;
    }

    public AdParamsBuilder setContainer(ViewGroup container) {
        containerRef = new WeakReference<>(container);
        return this;
    }

    public ADType getAdType() {
        return adType;
    }

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public WeakReference<ViewGroup> getContainerRef() {
        return containerRef;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 当前尝试的平台的广告位，由 ADLoader 在交给平台前设置
     */
    public AdVendorEntry getAdVendorEntry() {
        return adVendorEntry;
    }

    public void setAdVendorEntry(AdVendorEntry adVendorEntry) {
        this.adVendorEntry = adVendorEntry;
    }

    public void setCachedAbort(boolean cachedAbort) {
    }
}
