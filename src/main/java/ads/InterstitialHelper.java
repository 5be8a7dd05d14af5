/*
 * Starts one asynchronous interstitial load per instance, using the ad unit id from a string
 * resource, and publishes the result through a static field.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads the interstitial shown after the files are applied; interstitialAd stays null until one loads.
 */
public final class InterstitialHelper {
    /**
     * The field is static, so the latest finished load from any instance wins.
     */
    public static InterstitialAd interstitialAd;
    public final Activity activity;

    public InterstitialHelper(Activity activity) {
        this.activity = activity;
        InterstitialAd.load(activity, activity.getString(com.belvovo.gfx.lite.R.string.files_interstitial_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failed load also clears any ad left from an earlier load.
                        interstitialAd = null;
                    }
                });
    }
}
