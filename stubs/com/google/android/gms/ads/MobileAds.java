// Stand-in for the Google Mobile Ads SDK (AdMob): no ads, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static boolean initialized;

    /** Nothing to connect to; only remembers that the app asked. */
    public static void initialize(Context context) {
        initialized = true;
    }
}
