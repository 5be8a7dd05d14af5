// Stand-in for the Google Mobile Ads SDK (AdMob): no ads, no network.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code every load answers with: no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
