// Stand-in for the YKY ad network SDK (Klevin): insert-screen ad; shown, it reports show, then close.
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.KlevinManager;

public class InterstitialAd {

    private InterstitialAdListener listener;

    public static void load(InterstitialAdRequest request, InterstitialAdLoadListener loadListener) {
        String error = request.loadError();
        KlevinManager.post(() -> {
            if (error != null) {
                loadListener.onAdLoadError(KlevinManager.CODE_LOAD_ERROR, error);
            } else {
                loadListener.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * show() here posts onAdShow then onAdClosed at once, without waiting for a user to close;
     * clicks are never reported.
     */
    public void show() {
        KlevinManager.post(() -> {
            listener.onAdShow();
            listener.onAdClosed();
        });
    }

    public interface InterstitialAdLoadListener {
        void onAdLoadError(int code, String msg);

        void onAdLoaded(InterstitialAd ad);
    }

    public interface InterstitialAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onAdError(int code, String msg);
    }
}
