/*
 * The two request methods an HTTP request can use.
 */
package com.norrovex.ad.helper.net.http;

/**
 * 请求方式
 */
public enum HttpMethod {
    GET,
    POST
}
