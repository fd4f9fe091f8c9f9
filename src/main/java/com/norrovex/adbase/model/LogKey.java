/*
 * Log events; the lower-case value becomes the "e" field of each posted record, and only
 * SHOW_SUCCESS adds to the price totals.
 */
package com.norrovex.adbase.model;

/**
 * 广告日志事件
 */
public enum LogKey {
    SHOW_SUCCESS("show_success"),
    SHOW_FAIL("show_fail"),
    CLICK_AD("click_ad"),
    CACHE_AD_SUC("cache_ad_suc"),
    CACHE_AD_FAIL("cache_ad_fail");

    private final String value;

    LogKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
