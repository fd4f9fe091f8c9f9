package com.norrovex.ad.helper.net.callback;

import com.norrovex.ad.helper.net.http.HttpMethod;

import java.util.Map;

/**
 * 网络请求
 *
 */
public interface INetRequest {

    /**
     * 请求地址
     * @param url
     */
    void url(String url);

    /**
     * 请求头
     * @param header
     */
    void header(Map<String, String> header);

    /**
     * 请求方式(GET/POST)
     * @param method
     */
    void method(HttpMethod method);

    /**
     * post参数
     * @param bytes
     */
    void params(byte[] bytes);

    /**
     * 设置回调接口
     * @param response
     */
    void setResponseListener(INetResponse response);

    /**
     * 开始请求
     */
    void execute();

}
