/*
 * Holds the outcome of a share or login: a code checked against SUCCESS or FAIL, a message, and a
 * map of data.
 */
package com.norrovex.socialcore.callback;

import java.util.Map;

/**
 * 分享/登录结果：errCode 100 为成功，map 带平台返回的数据
 */
public class ResultParams {

    /**
     * Codes start at 100. The default IPlatform.login reports FAIL with an empty map.
     */
    public static final int SUCCESS = 100;
    public static final int FAIL = 101;

    private final int errCode;
    private final String msg;
    private final Map<String, Object> map;

    public ResultParams(int errCode, String msg, Map<String, Object> map) {
        this.errCode = errCode;
        this.msg = msg;
        // The map is kept by reference, so later changes the caller makes to it show through
        // getMap.
        this.map = map;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
