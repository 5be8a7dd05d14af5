// Stand-in for Play Billing's BillingFlowParams.Builder; no store.
package f2;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public final class e_2 {
    public ArrayList<SkuDetails> e;

    public final f_2 b() {
        if (e == null || e.isEmpty()) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        return new f_2(new ArrayList<>(e));
    }
}
