/*
 * Ad types; the name is both the key under a vendor in the config file and the "type" field of
 * each log.
 */
package com.norrovex.adbase.type;

/**
 * 广告类型；PRELOAD_* 只缓存不展示，RENDER_* 展示缓存的广告（无缓存时现拉）
 */
public enum ADType {
    SPLASH,
    BANNER,
    DIALOG_BANNER,
    PRELOAD_DIALOG,
    RENDER_DIALOG,
    REWARD_VIDEO,
    PRELOAD_REWARD_VIDEO,
    RENDER_REWARD_VIDEO,
    INSERT_SCREEN,
    INSERT_POP,
    OFFERWALL_BANNER,
    PRELOAD_OFFERWALL_BANNER,
    RENDER_OFFERWALL_BANNER
}
