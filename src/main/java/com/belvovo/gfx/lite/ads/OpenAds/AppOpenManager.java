/*
 * Shows an app-open ad when the process comes back to the foreground, but only if an ad is already
 * held and isAdShowing is false; otherwise onStart only calls loadAd. The activity callbacks keep
 * currentActivity on the latest started or resumed activity, and onStart passes that activity to
 * show. The load callback and the full-screen callback are each built with this manager as an
 * argument.
 */
package com.belvovo.gfx.lite.ads.OpenAds;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.belvovo.gfx.lite.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import appopen.AppOpenAdLoadCallback;
import appopen.AppOpenFullScreenCallback;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * While this is non-null, loadAd sends no request and onStart shows this ad.
     */
    public AppOpenAd appOpenAd;
    public AppOpenAdLoadCallback loadCallback;
    /**
     * Static, so every instance shares it; this class only reads it, and while it is true onStart
     * shows nothing.
     */
    public static boolean isAdShowing = false;
    /**
     * Any destroyed activity clears this, even when another activity is already current, until the
     * next start or resume sets it again.
     */
    public Activity currentActivity;
    public final Application application;

    /**
     * Registers for the application's activity callbacks and the process lifecycle, whose ON_START
     * runs onStart when the app comes to the foreground.
     */
    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Method to load ad.
     */
    public final void loadAd() {
        if (appOpenAd != null) {
        } else {
            // Each load gets a new callback object holding this manager, and it replaces the
            // previous one in loadCallback.
            loadCallback = new AppOpenAdLoadCallback(this);
            // The ad unit id comes from the app_open_id string resource.
            AppOpenAd.load(application, application.getString(R.string.app_open_id), new AdRequest.Builder().build(), 1, loadCallback);
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (isAdShowing||appOpenAd==null) {
            loadAd();
            return;
        }
        // The callback is attached before show so that it is in place for this ad's full-screen
        // events.
        AppOpenFullScreenCallback fullScreenContentCallback = new AppOpenFullScreenCallback(this, 0);
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(currentActivity);

    }

    /**
     * Override Methods
     **/

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

}
