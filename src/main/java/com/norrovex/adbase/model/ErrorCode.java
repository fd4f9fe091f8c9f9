package com.norrovex.adbase.model;

/**
 * SDK 自己的错误码（平台加载错误透传平台的错误码）
 */
public class ErrorCode {
    /** 没有可用的平台 */
    public static final int CODE_NO_VENDOR = -1000;
    /** 参数缺失（activity、container） */
    public static final int CODE_PARAMS_NULL = -1001;
    /** 平台不支持该广告类型 */
    public static final int CODE_NOT_SUPPORT = -1002;
    /** 加载超时 */
    public static final int CODE_TIMEOUT = -1003;
    /** 平台没有返回广告 */
    public static final int CODE_AD_NULL = -1004;
}
