// Stand-in for Play Billing's event logger and purchases-broadcast registry (context + receiver): logs to
// logcat only, no store, no network.
package androidx.appcompat.widget;

import android.content.Context;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzff;

import f2.l_2;
import f2.r_2;

public final class a0_2 {
    /** The context. */
    public final Object d;
    /** The purchases receiver (f2.r_2); null for a logger. */
    public final Object e;

    /** A logger. */
    public a0_2(Context context) {
        this.d = context;
        this.e = null;
    }

    /** The registry of the receiver that hands store broadcasts to listener. */
    public a0_2(Context context, l_2 listener) {
        this.d = context;
        this.e = new r_2(this, listener);
    }

    /** Logs a failed call. */
    public final void F(zzff event) {
        zzb.zzj("BillingLogger", event.toString());
    }

    /** Logs an event. */
    public final void G(zzff event) {
        zzb.zzi("BillingLogger", event.toString());
    }
}
