// Stand-in for the log service client SDK: why a post failed.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    public LogException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
