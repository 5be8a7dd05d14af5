// Stand-in for Play Billing's log event builder: kept only for logcat.
package com.google.android.gms.internal.play_billing;

public final class zzfe {
    private int type;

    /** Sets the event type. */
    public zzfe zzi(int type) {
        this.type = type;
        return this;
    }

    /** Builds the event. */
    public zzff zzc() {
        return new zzff(type, 0, 0, 0, "");
    }
}
