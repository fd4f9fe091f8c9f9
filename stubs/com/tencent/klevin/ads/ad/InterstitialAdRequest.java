// Stand-in for the YKY ad network SDK (Klevin): insert-screen ad request.
package com.tencent.klevin.ads.ad;

public class InterstitialAdRequest extends AdRequest {

    public static class Builder {
        private final InterstitialAdRequest request = new InterstitialAdRequest();

        public Builder setPosId(long posId) {
            request.posId = posId;
            return this;
        }

        public InterstitialAdRequest build() {
            return request;
        }
    }
}
