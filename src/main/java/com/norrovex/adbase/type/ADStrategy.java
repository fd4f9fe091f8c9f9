package com.norrovex.adbase.type;

/**
 * 广告平台的选择策略
 */
public enum ADStrategy {
    /** 分层优先级：按服务器分层配置的顺序，没有配置时按初始化时的平台顺序 */
    STRATIFIED_PRIORITY
}
