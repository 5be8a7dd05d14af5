// Stand-in for Play Billing's BillingFlowParams; no store.
package f2;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public final class f_2 {
    /** The products to buy. */
    public final ArrayList<SkuDetails> a;

    public f_2(ArrayList<SkuDetails> skuDetails) {
        this.a = skuDetails;
    }
}
