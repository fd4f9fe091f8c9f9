package com.norrovex.ad.helper.net.callback;

import java.io.InputStream;

/**
 * 网络返回接口
 *
 */
public interface INetResponse {

    /**
     * 加载成功
     * @param inputStream
     */
    void onSuccess(InputStream inputStream);

    /**
     * 加载失败
     * @param code
     * @param message
     */
    void onError(int code, String message);

}
