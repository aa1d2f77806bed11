/*
 * Builds an IAdProvider for the chosen ad network. The listener must be set before build, because
 * it is handed to the provider's constructor and later changes do not reach a provider already
 * built.
 */
package com.gardatra.lovememory.providers.ads;

import android.content.Context;

public class AdBuilder {

    public enum AdProvider {
        Google
    }

    private final Context mContext;
    private final AdProvider mProvider;
    private IAdProvider.OnInterstitialAdsListener mInterstitialAdsListener;

    public AdBuilder(Context context, AdProvider provider) {
        this.mContext = context;
        this.mProvider = provider;
    }

    /**
     * Called once at app start, before any provider is built.
     */
    public static void initSdk(Context context, AdProvider provider, String appId) {
        // Google is the only provider, so this forwards to GoogleAdProvider.initSdk.
        switch (provider) {
            case Google:
                GoogleAdProvider.initSdk(context, appId);
                break;
        }
    }

    public AdBuilder setOnInterstitialAdsListener(IAdProvider.OnInterstitialAdsListener listener) {
        this.mInterstitialAdsListener = listener;
        return this;
    }

    public IAdProvider build() {
        switch (mProvider) {
            case Google:
            // Any provider value builds the AdMob one.
            default:
                return new GoogleAdProvider(mContext, mInterstitialAdsListener);
        }
    }
}
