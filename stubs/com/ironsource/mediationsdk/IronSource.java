// Stand-in for the IronSource mediation SDK: no ads, no network. Loads always fail with "no fill".
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {

    private static InterstitialListener interstitialListener;

    public static void init(Activity activity, String appKey) {
        // Nothing to connect to.
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /** No ad is ever served: the banner's listener hears that the load failed. */
    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner.getBannerListener() != null) {
            banner.getBannerListener().onBannerAdLoadFailed(IronSourceError.noFill());
        }
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /** No ad is ever served: the listener hears that the load failed. */
    public static void loadInterstitial() {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdLoadFailed(IronSourceError.noFill());
        }
    }

    /** Nothing is ever loaded, so showing always fails. */
    public static void showInterstitial(String placementName) {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdShowFailed(IronSourceError.noFill());
        }
    }

    public static void onPause(Activity activity) {
        // No ad session to pause.
    }

    public static void onResume(Activity activity) {
        // No ad session to resume.
    }
}
