// Stand-in for the YKY ad network SDK (Klevin): native ad request.
package com.tencent.klevin.ads.ad;

public class NativeAdRequest extends AdRequest {

    int adCount;

    public static class Builder {
        private final NativeAdRequest request = new NativeAdRequest();

        public Builder setPosId(long posId) {
            request.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            request.adCount = adCount;
            return this;
        }

        public NativeAdRequest build() {
            return request;
        }
    }
}
