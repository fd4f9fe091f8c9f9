// Stand-in for the YKY ad network SDK (Klevin): splash ad; shown, it reports show, then close.
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.KlevinManager;

public class SplashAd {

    private SplashAdListener listener;

    public static void load(SplashAdRequest request, SplashAdLoadListener loadListener) {
        String error = request.loadError();
        KlevinManager.post(() -> {
            if (error != null) {
                loadListener.onAdLoadError(KlevinManager.CODE_LOAD_ERROR, error);
            } else {
                loadListener.onAdLoaded(new SplashAd());
            }
        });
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * Shows at once here, posting show then close with no display time; skip and click never fire.
     */
    public void show() {
        KlevinManager.post(() -> {
            listener.onAdShow();
            listener.onAdClosed();
        });
    }

    public interface SplashAdLoadListener {
        void onTimeOut();

        void onAdLoadError(int code, String msg);

        void onAdLoaded(SplashAd ad);
    }

    public interface SplashAdListener {
        void onAdSkip();

        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onAdError(int code, String msg);
    }
}
