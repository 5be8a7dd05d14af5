/*
 * At process start, initializes the Mobile Ads SDK and creates the app-open ad manager, unless
 * c_2.c is true.
 */
package com.belvovo.gfx.lite.ads.OpenAds;

import android.app.Application;

import com.bumptech.glide.c_2;
import com.google.android.gms.ads.MobileAds;

public class MyApplication extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        if (!c_2.c) {
            MobileAds.initialize(this);
            // The instance is not stored; its lifecycle registrations keep it reachable.
            new AppOpenManager(this);
        }
    }
}
