// Stand-in for the log service client SDK: the upload settings; LOGClient follows the timeouts and the cache switch.
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {

    public enum NetworkPolicy {
        WIFI_ONLY
    }

    int connectionTimeout;
    int socketTimeout;
    boolean cachable;

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
    }

    public void setCachable(boolean cachable) {
        this.cachable = cachable;
    }

    public void setConnectType(NetworkPolicy connectType) {
    }
}
