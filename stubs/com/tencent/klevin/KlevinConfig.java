// Stand-in for the YKY ad network SDK (Klevin): its init config, with the members YKYLoaderImpl calls.
package com.tencent.klevin;

public class KlevinConfig {

    String appId;

    public static class Builder {
        private final KlevinConfig config = new KlevinConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder directDownloadNetworkType(int networkType) {
            return this;
        }

        public Builder debugMode(boolean debug) {
            return this;
        }

        public KlevinConfig build() {
            return config;
        }
    }
}
