// Stand-in for the IronSource SDK's banner sizes: no ads, no network.
package com.ironsource.mediationsdk;

public class ISBannerSize {

    /** Adapts to the device: 50 dp high on phones, 90 dp on tablets. */
    public static final ISBannerSize SMART = new ISBannerSize("SMART");

    private final String description;

    private ISBannerSize(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
