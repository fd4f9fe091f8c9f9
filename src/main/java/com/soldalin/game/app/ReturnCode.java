/*
 * Holds the integer result codes that responses are compared against: 1 for success, -1 for
 * failure, distinct negative codes for specific errors, and 1001 for an expired login.
 */
package com.soldalin.game.app;

public class ReturnCode {


    public static final int CODE_MUSIC_SIZE_ERROR = -2000;

    public static final int CODE_FAIL = -1;

    public static final int CODE_SUCCESS = 1;

    /**未知错误*/
    public static final int CODE_ERROR_UNKNOWN = -90000;
    /**网络异常*/
    public static final int CODE_ERROR_NETWORK = -90001;
    /**数据为空*/
    public static final int CODE_ERROR_EMPTY = -90004;
    /** 上传图片失败 */
    public static final int CODE_ERROR_UPLOAD_IMAGE = -9999;
    /**登录过期，请重新登录*/
    public static final int CODE_TOKEN_TIMEOUT = 1001;


}
