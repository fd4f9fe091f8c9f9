// Stand-in for the YKY ad network SDK (Klevin): native ad; once its views are registered it
// reports show, and a tap on a registered view reports a click.
package com.tencent.klevin.ads.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.klevin.KlevinManager;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {

    private final long posId;
    private View adView;

    private NativeAd(long posId) {
        this.posId = posId;
    }

    public static void load(NativeAdRequest request, NativeAdLoadListener loadListener) {
        String error = request.loadError();
        KlevinManager.post(() -> {
            if (error != null) {
                loadListener.onAdLoadError(KlevinManager.CODE_LOAD_ERROR, error);
                return;
            }
            List<NativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(request.adCount, 1); i++) {
                ads.add(new NativeAd(request.posId));
            }
            loadListener.onAdLoaded(ads);
        });
    }

    public String getTitle() {
        return "YKY " + posId;
    }

    public String getDescription() {
        return "posId " + posId;
    }

    /**
     * This stub has no creative: logo and icon are null and getAdView gives a text view of the
     * title, where the SDK serves the ad's assets and rendered view.
     */
    public Bitmap getAdLogo() {
        return null;
    }

    public String getIcon() {
        return null;
    }

    public View getAdView() {
        if (adView == null) {
            TextView textView = new TextView(KlevinManager.getContext());
            textView.setText(getTitle());
            adView = textView;
        }
        return adView;
    }

    /**
     * Ignored here; no download events are ever sent.
     */
    public void setDownloadListener(AppDownloadListener listener) {
    }

    public void registerAdInteractionViews(Activity activity, ViewGroup container, List<View> clickViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClick(this, v));
        }
        KlevinManager.post(() -> listener.onAdShow(this));
    }

    public interface NativeAdLoadListener {
        void onAdLoadError(int code, String msg);

        void onAdLoaded(List<NativeAd> ads);
    }

    public interface AdInteractionListener {
        void onAdShow(NativeAd ad);

        void onAdClick(NativeAd ad, View view);

        void onAdError(NativeAd ad, int code, String msg);
    }
}
