/*
 * Callbacks the app registers with HelperManager; sendADLog reads asyncAllParams for every record
 * it posts.
 */
package com.norrovex.adbase.helper;

import java.util.Map;

/**
 * 应用注册的广告日志监听：提供每条日志的公共参数，并得知发送结果
 */
public interface OnSendLogListener {

    /** 每次发送日志时取公共参数 */
    Map<String, String> asyncAllParams();

    /** 返回 true 时不发送 */
    boolean interceptSend();

    /** 日志参数已齐、发送之前 */
    void interceptAfter(String apiName, Map<String, String> map);

    void onErrorListener(int errorCode, String errorDesc);

    void onSuccessListener(String apiName, Map<String, String> map);
}
