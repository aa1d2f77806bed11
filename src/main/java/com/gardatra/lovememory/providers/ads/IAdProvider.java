package com.gardatra.lovememory.providers.ads;

import android.view.View;

/**
 * One ad network behind a common face. Null or empty unit ids leave that ad kind off.
 */
public interface IAdProvider {

    void initAds(String bannerAdsId, String interstitialAdsId, String thirdAdsId);

    /**
     * Never null: an empty view when no banner was asked for.
     */
    View getBannerAdView();

    /**
     * Reports onInterstitialFinished(false) at once when no interstitial is loaded, and
     * onInterstitialFinished(true) when a shown one is closed.
     */
    void showInterstitialAd();

    void destroy();

    interface OnInterstitialAdsListener {
        void onInterstitialFinished(boolean isClosed);
    }
}
