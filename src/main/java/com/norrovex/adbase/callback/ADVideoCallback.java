package com.norrovex.adbase.callback;

import com.norrovex.adbase.model.AdParamsBuilder;

/**
 * 激励视频回调
 */
public interface ADVideoCallback extends ADCallback {

    /**
     * @param success 展示后关闭时：是否获得奖励；预加载成功时为 false
     */
    void onSuccess(boolean success);

    /**
     * 广告已加载、展示之前询问是否放弃展示
     */
    boolean abortAD(AdParamsBuilder builder);
}
