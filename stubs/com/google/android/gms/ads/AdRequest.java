// Stand-in for the Google Mobile Ads (AdMob) SDK: an empty ad request.
package com.google.android.gms.ads;

public final class AdRequest {
    /** No fill: the only answer the stand-in ever gives. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
