// Stand-in for the Google Mobile Ads SDK (AdMob): no ads, no network. Every load ends "no fill".
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /** No ad is ever served: the callback hears that the load failed. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        loadCallback.onAdFailedToLoad(LoadAdError.noFill());
    }

    public abstract void show(Activity activity);
}
