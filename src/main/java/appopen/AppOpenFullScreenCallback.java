package appopen;

import com.belvovo.gfx.lite.ads.OpenAds.AppOpenManager;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Kind 0 is AppOpenManager's: while the ad shows the flag is up; once it is dismissed the used
 * ad is dropped and the next one is requested.
 */
public final class AppOpenFullScreenCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;
    public final int kind;

    public AppOpenFullScreenCallback(AppOpenManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AppOpenManager.isAdShowing = true;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        AppOpenManager.isAdShowing = false;
        manager.loadAd();
    }
}
