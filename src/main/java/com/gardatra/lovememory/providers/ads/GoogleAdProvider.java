/*
 * Wraps AdMob's banner and interstitial ads behind IAdProvider. initAds must run before the other
 * calls: it builds each ad kind whose unit id is non-empty and starts loading it, and later calls
 * read the objects it stored. The interstitial reloads itself after each close and reports to the
 * listener given at construction.
 */
package com.gardatra.lovememory.providers.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * AdMob provider. The third ad id has no use for AdMob and is ignored.
 */
public class GoogleAdProvider implements IAdProvider {

    private final Context mContext;
    private final OnInterstitialAdsListener mInterstitialAdsListener;
    private View mBannerAdView;
    private InterstitialAd mInterstitialAd;

    public GoogleAdProvider(Context context, OnInterstitialAdsListener listener) {
        this.mContext = context;
        this.mInterstitialAdsListener = listener;
    }

    public static void initSdk(Context context, String appId) {
        MobileAds.initialize(context, appId);
    }

    @Override
    public void initAds(String bannerAdsId, String interstitialAdsId, String thirdAdsId) {
        if (!TextUtils.isEmpty(bannerAdsId)) {
            AdView adView = new AdView(mContext);
            // SMART_BANNER lets AdMob size the banner to the screen width.
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(bannerAdsId);
            adView.loadAd(new AdRequest.Builder().build());
            mBannerAdView = adView;
        }

        if (!TextUtils.isEmpty(interstitialAdsId)) {
            mInterstitialAd = new InterstitialAd(mContext);
            mInterstitialAd.setAdUnitId(interstitialAdsId);
            // The listener is set before the first load, so the close callback is in place for
            // every shown ad; its null check covers a destroy that ran before the ad was closed.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next one, then let the caller move on.
                    if (mInterstitialAd != null) mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    if (mInterstitialAdsListener != null) {
                        mInterstitialAdsListener.onInterstitialFinished(true);
                    }
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public View getBannerAdView() {
        if (mBannerAdView == null) {
            // Created once and kept, so repeated calls without a banner return the same empty
            // view.
            mBannerAdView = new FrameLayout(mContext);
        }
        return mBannerAdView;
    }

    @Override
    public void showInterstitialAd() {
        // isLoaded is false while a request is still pending or after it failed, and both cases
        // fall to the false report.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else if (mInterstitialAdsListener != null) {
            mInterstitialAdsListener.onInterstitialFinished(false);
        }
    }

    @Override
    public void destroy() {
        if (mBannerAdView instanceof AdView) {
            ((AdView) mBannerAdView).destroy();
        }
        // Dropping the interstitial makes later showInterstitialAd calls report false at once.
        mInterstitialAd = null;
    }
}
