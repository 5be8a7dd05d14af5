package callbacks;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.belvovo.gfx.lite.Home;

import app.billing.BillingManager;

import f2.h_2;

import java.util.List;

/**
 * The user's subscription purchases, as the splash (kind 2) asked for them: sets the premium flag
 * and goes on to Home.
 */
public final class PurchasesResponseListener {
    public final int kind;
    public final BillingManager manager;
    public final Activity activity;

    public PurchasesResponseListener(int kind, BillingManager manager, Activity activity) {
        this.kind = kind;
        this.manager = manager;
        this.activity = activity;
    }

    public final void onQueryPurchasesResponse(h_2 result, List purchases) {
        // Premium while any purchase is not pending (purchaseState 4); none, or a failed query, is not premium.
        boolean premium = false;
        for (Purchase purchase : (List<Purchase>) purchases) {
            if (purchase.c.optInt("purchaseState", 1) != 4) {
                premium = true;
            }
        }
        com.bumptech.glide.c_2.c = premium;
        activity.startActivity(new Intent(activity, Home.class));
        activity.finish();
    }
}
