// Stand-in for Play Billing's log event: kept only for logcat, never sent anywhere.
package com.google.android.gms.internal.play_billing;

public final class zzff {
    /** Event type (6: connection already valid); 0 for a failed call. */
    public final int type;
    /** Failure reason and billing operation, with the result's code and message. */
    public final int reason;
    public final int operation;
    public final int responseCode;
    public final String debugMessage;

    zzff(int type, int reason, int operation, int responseCode, String debugMessage) {
        this.type = type;
        this.reason = reason;
        this.operation = operation;
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** A new builder. */
    public static zzfe zzv() {
        return new zzfe();
    }

    /** A failed call: the reason, the operation and the call's result. */
    public static zzff failure(int reason, int operation, int responseCode, String debugMessage) {
        return new zzff(0, reason, operation, responseCode, debugMessage);
    }

    @Override
    public String toString() {
        return type != 0 ? "event " + type
                : "failure " + reason + " in operation " + operation + ": " + responseCode + " " + debugMessage;
    }
}
