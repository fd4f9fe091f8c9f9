/*
 * Formats a throwable as "SimpleName: message", with "null" when it has no message.
 */
package com.norrovex.adbase.util;

/**
 * 异常信息
 */
public class MsgUtils {

    public static String getError(Throwable e) {
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }
}
