// Stand-in for the YKY ad network SDK (Klevin): reward video; valid until shown once; shown, it
// reports show, reward, then close.
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.KlevinManager;

public class RewardAd {

    private RewardAdListener listener;
    private boolean shown;

    public static void load(RewardAdRequest request, RewardAdLoadListener loadListener) {
        String error = request.loadError();
        KlevinManager.post(() -> {
            if (error != null) {
                loadListener.onAdLoadError(KlevinManager.CODE_LOAD_ERROR, error);
            } else {
                RewardAd ad = new RewardAd();
                loadListener.onAdLoaded(ad);
                loadListener.onVideoPrepared(ad);
            }
        });
    }

    public boolean isValid() {
        return !shown;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * Show here posts show, reward and close at once, so the reward comes without any video being
     * watched; skip, click and video-complete are never reported.
     */
    public void show() {
        if (shown) {
            KlevinManager.post(() -> listener.onAdError(KlevinManager.CODE_LOAD_ERROR, "ad already shown"));
            return;
        }
        shown = true;
        KlevinManager.post(() -> {
            listener.onAdShow();
            listener.onReward();
            listener.onAdClosed();
        });
    }

    public interface RewardAdLoadListener {
        void onVideoPrepared(RewardAd ad);

        void onAdLoadError(int code, String msg);

        void onAdLoaded(RewardAd ad);
    }

    public interface RewardAdListener {
        void onAdSkip();

        void onReward();

        void onVideoComplete();

        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onAdError(int code, String msg);
    }
}
