/*
 * Runs one ad request through a fallback chain of vendors. loadADAsync fixes the order once, from
 * the stratified layers or else the init order, and next walks one shared iterator, skipping
 * vendors with no loader or position and handing the first usable one a proxy of the caller's
 * callback. The proxy turns that vendor's onError into a resume of the same iterator, which never
 * rewinds, so the chain ends once the order is used up; the caller's onError then gets the last
 * error seen.
 */
package com.norrovex.adbase.loader;

import android.content.Context;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.callback.ADCallback;
import com.norrovex.adbase.helper.ADPriceUtils;
import com.norrovex.adbase.helper.HelperManager;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.AdVendorEntry;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 按策略的平台顺序加载广告：依次交给有加载器且配置了该类广告位的平台，平台出错时换下一个，
 * 都不成功时把最后的错误交给调用方。平台的日志发往日志服务，展示成功时记入广告价值。
 */
public class ADLoader {

    private static final String TAG = "STARRY-AD-LOADER";
    private static final ADLoader INSTANCE = new ADLoader();

    /**
     * volatile so a model set on one thread is seen by loads on others; readers copy it to a local
     * once so one call sees a single model.
     */
    private volatile ADStratifiedModel stratifiedModel;

    public static ADLoader getInstance() {
        return INSTANCE;
    }

    /**
     * 应用服务器的分层配置（null 恢复初始化时的平台顺序）
     */
    public void setStratifiedStrategy(Context context, ADStratifiedModel model) {
        stratifiedModel = model;
    }

    public <Callback> void loadADAsync(AdParamsBuilder builder, Callback callback) {
        // This code and message reach the caller only if no vendor in the order has both a loader
        // and a position.
        next(builder, callback, getVendorOrder().iterator(), ErrorCode.CODE_NO_VENDOR, "no vendor for " + builder.getAdType());
    }

    /**
     * 平台顺序：有分层配置时按配置，否则按初始化时的顺序
     */
    private List<ADVendorType> getVendorOrder() {
        List<ADVendorType> order = new ArrayList<>();
        InitializeManager manager = InitializeManager.getInstance();
        ADStratifiedModel model = stratifiedModel;
        // Before init there is no builder, so the order is empty and the request fails at once
        // with CODE_NO_VENDOR.
        if (manager.getSDKBuilder() == null) {
            return order;
        }
        // An empty layers list counts as no model; layers whose vendor is null are skipped.
        if (model != null && model.layers != null && !model.layers.isEmpty()) {
            for (ADStratifiedModel.Layer layer : model.layers) {
                if (layer.vendor != null) {
                    order.add(layer.vendor);
                }
            }
        } else {
            for (IVendor vendor : manager.getSDKBuilder().getVendors()) {
                order.add(vendor.getAdVendorType());
            }
        }
        return order;
    }

    private <Callback> void next(AdParamsBuilder builder, Callback callback, Iterator<ADVendorType> vendors,
                                 int code, String msg) {
        InitializeManager manager = InitializeManager.getInstance();
        while (vendors.hasNext()) {
            ADVendorType vendor = vendors.next();
            IADTypeLoader loader = manager.getLoader(vendor);
            AdVendorEntry entry = manager.getVendorEntry(vendor, builder.getAdType());
            // A vendor without its module has no loader; one with no posId for this ad type in the
            // config is skipped the same way.
            if (loader == null || entry == null) {
                ADLog.d(TAG, builder.getAdType() + " skip " + vendor.getVendor() + (loader == null ? ": no loader" : ": no posId"));
                continue;
            }
            // Set before loadAD so the vendor can read the style of the position it is trying;
            // each vendor tried overwrites it.
            builder.setAdVendorEntry(entry);
            loader.loadAD(builder, entry.getPosId(), wrap(builder, vendor, callback, vendors));
            return;
        }
        // Reached only when the iterator is exhausted; the cast requires every callback given to
        // loadADAsync to implement ADCallback.
        ADLog.e(TAG, builder.getAdType() + " failed on every vendor, code = " + code + ", msg = " + msg);
        ((ADCallback) callback).onError(code, msg);
    }

    /**
     * 交给平台的回调：onError 转到下一个平台，printLog 先发日志，其余原样交给调用方
     */
    @SuppressWarnings("unchecked")
    private <Callback> Callback wrap(AdParamsBuilder builder, ADVendorType vendor, Callback callback,
                                     Iterator<ADVendorType> vendors) {
        // Only interfaces declared by the callback's own class are proxied, so that class must
        // itself implement the callback interface; one inherited from a superclass would be
        // missing.
        return (Callback) Proxy.newProxyInstance(callback.getClass().getClassLoader(), callback.getClass().getInterfaces(),
                (proxy, method, args) -> {
                    // The caller never sees a vendor's onError directly, only from next once no
                    // vendor is left.
                    if ("onError".equals(method.getName())) {
                        ADLog.w(TAG, builder.getAdType() + " error " + args[0] + ", " + args[1] + ", try next vendor");
                        next(builder, callback, vendors, (int) args[0], (String) args[1]);
                        return null;
                    }
                    if ("printLog".equals(method.getName())) {
                        // Logging runs before forwarding, so the price is counted and the log sent
                        // even if the caller's printLog throws.
                        onLog(builder, vendor, (LogEntry) args[0]);
                    }
                    try {
                        return method.invoke(callback, args);
                    } catch (InvocationTargetException e) {
                        // Unwrap the reflective wrapper so the caller's own exception reaches the
                        // vendor unchanged.
                        throw e.getCause();
                    }
                });
    }

    private void onLog(AdParamsBuilder builder, ADVendorType vendor, LogEntry entry) {
        if (entry.logKey == LogKey.SHOW_SUCCESS) {
            ADPriceUtils.addPrice(getPrice(vendor));
        }
        HelperManager.getInstance().sendADLog(builder.getAdType(), entry);
    }

    private BigDecimal getPrice(ADVendorType vendor) {
        ADStratifiedModel model = stratifiedModel;
        if (model != null && model.layers != null) {
            for (ADStratifiedModel.Layer layer : model.layers) {
                // The first layer for this vendor with a price wins; with no model or no priced
                // layer, a show counts as zero.
                if (layer.vendor == vendor && layer.price != null) {
                    return layer.price;
                }
            }
        }
        return BigDecimal.ZERO;
    }
}
