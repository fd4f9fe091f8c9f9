// Stand-in for the log service client SDK: the upload settings LOGClient follows.
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {

    public enum NetworkPolicy {
        WIFI_ONLY
    }

    int connectionTimeout;
    int socketTimeout;
    int maxConcurrentRequest;
    int maxErrorRetry;
    boolean cachable;
    NetworkPolicy connectType;

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public void setCachable(boolean cachable) {
        this.cachable = cachable;
    }

    public void setConnectType(NetworkPolicy connectType) {
        this.connectType = connectType;
    }
}
