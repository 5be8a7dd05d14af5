// Stand-in for the IronSource SDK's error object: no ads, no network.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** The only answer this stand-in gives: there are no ads. */
    public static IronSourceError noFill() {
        return new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show");
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
