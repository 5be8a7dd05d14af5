// Stand-in for Play Billing's BillingClient; no store (see c_2).
package f2;

import android.app.Activity;

public abstract class b_2 {
    /** Whether the client is connected to a store. */
    public abstract boolean h();

    /** Starts buying the product in params. */
    public abstract h_2 i(Activity activity, f_2 params);
}
