// Stand-in for the YKY ad network SDK (Klevin): splash ad request.
package com.tencent.klevin.ads.ad;

public class SplashAdRequest extends AdRequest {

    public static class Builder {
        private final SplashAdRequest request = new SplashAdRequest();

        public Builder setWaitTime(int waitTime) {
            return this;
        }

        public Builder setPosId(long posId) {
            request.posId = posId;
            return this;
        }

        public SplashAdRequest build() {
            return request;
        }
    }
}
