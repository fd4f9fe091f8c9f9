/*
 * Collects platform name to PlatformConfig entries through chained put calls and then hands back
 * the map.
 */
package com.norrovex.socialcore.util;

import com.norrovex.socialcore.model.PlatformConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台名 -> 平台配置
 */
public class MapBuilder {

    private final Map<String, PlatformConfig> map = new HashMap<>();

    public static MapBuilder builder() {
        return new MapBuilder();
    }

    /**
     * Putting a platform name a second time replaces the earlier config.
     */
    public MapBuilder put(String platform, PlatformConfig config) {
        map.put(platform, config);
        return this;
    }

    /**
     * Returns the live map, not a copy, so later put calls on this builder still change it.
     */
    public Map<String, PlatformConfig> build() {
        return map;
    }
}
