// Stand-in for the YKY ad network SDK (Klevin): reward video request.
package com.tencent.klevin.ads.ad;

public class RewardAdRequest extends AdRequest {

    public static class Builder {
        private final RewardAdRequest request = new RewardAdRequest();

        /**
         * Ignored here, as is setRewardTrigger; only posId is kept.
         */
        public Builder autoMute(boolean autoMute) {
            return this;
        }

        public Builder setRewardTrigger(int seconds) {
            return this;
        }

        public Builder setPosId(long posId) {
            request.posId = posId;
            return this;
        }

        public RewardAdRequest build() {
            return request;
        }
    }
}
