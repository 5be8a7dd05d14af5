/*
 * Sets up and shows a full-screen interstitial ad through the AppLovin MAX SDK. The two static
 * fields are shared by both methods. loadInterstitial builds the ad, attaches a listener whose
 * load callback records the ad, and starts loading. showInterstitial displays it only after an ad
 * has been stored and the SDK reports it ready.
 */
package com.belvovo.gfx.lite;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaxInterstitial {

    public static MaxInterstitialAd interstitialAd;

    /**
     * Set only by the load callback, so a non-null value means an ad has arrived.
     */
    public static MaxAd loadedAd;

    public static void loadInterstitial(Activity activity, Context context) {

        List<String> allowedInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // True only when the installer name is known and matches one of the two listed installer
        // packages.
        boolean validInstaller = installer != null && allowedInstallers.contains(installer);

        // Interstitial loading is switched off; the installer check result is not used.
        if (false) {
            interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", activity);

            MaxAdListener maxAdListener = new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    // Recorded here so showInterstitial can tell a load has completed.
                    loadedAd = ad;
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            };
            interstitialAd.setListener(maxAdListener);
            interstitialAd.loadAd();
        }
    }

    public static void showInterstitial() {
        // loadedAd is set only after interstitialAd was created, so checking it first keeps
        // isReady from running on a null ad object.
        if(loadedAd != null && interstitialAd.isReady()){
            interstitialAd.showAd();
        }
    }
}
