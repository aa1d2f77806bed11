/*
 * Shows a shimmering splash while choosing where the user goes next. Without a signed-in user it
 * opens login, or offers a retry-or-quit alert when offline. A signed-in user gets an interstitial
 * after a fixed delay, and MainActivity opens once the ad finishes or fails to show.
 * onLoginResponse handles the result of sign-in: a user triggers a remote data fetch before the
 * same ad step, and no user goes back to login. The delayed post lives on mHandler, so onDestroy
 * can cancel it.
 */
package com.gardatra.lovememory.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.auth.FirebaseUser;
import com.gardatra.lovememory.Configurations;
import com.gardatra.lovememory.R;
import com.gardatra.lovememory.helpers.AlertManager;
import com.gardatra.lovememory.helpers.NetworkManager;
import com.gardatra.lovememory.helpers.ProgressManager;
import com.gardatra.lovememory.providers.ads.AdBuilder;
import com.gardatra.lovememory.providers.ads.IAdProvider;
import com.gardatra.lovememory.services.CommonService;
import com.gardatra.lovememory.services.RemoteService;

public class SplashActivity extends BaseActivity implements BaseActivity.OnAuthenticationListener,
        IAdProvider.OnInterstitialAdsListener {

    /**
     * Created in initAds before checkAuthentication runs, because showAds uses it.
     */
    IAdProvider mAdProvider;
    /**
     * Created on the main thread with the activity, so its delayed post runs on the main thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initAds();
        ShimmerFrameLayout shimmerViewContainer = findViewById(R.id.shimmer_view_container);
        shimmerViewContainer.startShimmerAnimation();

        // The listener is registered before checkAuthentication, so any login that starts can
        // report back to onLoginResponse.
        setOnAuthenticationListener(this);
        checkAuthentication();
    }

    @Override
    protected void onDestroy() {
        // A splash closed within the five-second wait opens nothing.
        mHandler.removeCallbacksAndMessages(null);
        if (mAdProvider != null) {
            mAdProvider.destroy();
            mAdProvider = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoginResponse(FirebaseUser user) {
        if (user != null) { // User is signed in
            ProgressManager.showWithMessage(this, null, getString(R.string.loading));
            CommonService.saveCurrentUserId(user.getUid());
            // The fetch result is not checked: success and failure both go on to the interstitial
            // and then to MainActivity.
            RemoteService.DataService.fetchData(user.getUid(),
                    new RemoteService.OnRemoteSyncListener() {
                @Override
                public void onResponse(boolean succeeded, Exception error) {
                    // showAds touches dialogs and the ad, so it is moved onto the UI thread from
                    // the fetch callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAds();
                        }
                    });
                }
            });
        } else { // User is signed out
            startLoginActivity();
        }
    }

    private void checkAuthentication() {
        if (!isAuthenticated()) {
            if (NetworkManager.hasInternetConnection(this)) { // Start authentication
                startLoginActivity();
            } else { // Show alert to enable network
                // Retry dismisses the alert and runs the check again, which shows this alert again
                // if still offline; the other button closes the splash.
                AlertManager.showAlertWithMessage(SplashActivity.this, null,
                        getString(R.string.no_internet_connection), getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                checkAuthentication();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
            }
        } else { // Show the interstitial, then start main activity
            // After the configured delay, the interstitial is shown; onInterstitialFinished then
            // opens MainActivity.
            mHandler.postDelayed(() -> runOnUiThread(SplashActivity.this::showAds), Configurations.AppCommonConfig.SPLASH_SCREEN_DELAY_MILLISECOND);
        }
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash, so back from MainActivity does not return here.
        finish();
    }

    private void initAds() {
        mAdProvider = new AdBuilder(this, AdBuilder.AdProvider.Google)
                .setOnInterstitialAdsListener(this)
                .build();
        // Only an interstitial unit is passed; the splash shows no banner.
        mAdProvider.initAds(null, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID", null);
    }

    private void showAds() {
        try {
            ProgressManager.showWithMessage(this, null, getString(R.string.please_wait));
            mAdProvider.showInterstitialAd();
        } catch (Exception ex) {
            // Any exception while showing the ad is treated as a finished ad, so the user still
            // reaches MainActivity.
            onInterstitialFinished(false);
        }
    }

    @Override
    public void onInterstitialFinished(boolean isOK) {
        // isOK is not checked: the progress dialog from showAds is closed and MainActivity opens
        // in every case.
        ProgressManager.dismissCurrentProgressDialog();
        startMainActivity();
    }
}
