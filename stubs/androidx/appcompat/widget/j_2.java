// Stand-in for Play Billing's call timeouts (kinds 11 consume, 12 product details, 13 purchases), plus
// Subscription's showing of the purchases that came back (kind 18); no store.
package androidx.appcompat.widget;

import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.belvovo.gfx.lite.views.activity.Subscription;
import com.google.android.gms.internal.play_billing.zzu;

import callbacks.ConsumeCallback;
import callbacks.PurchasesResponseListener;
import callbacks.ResultCallback;
import f2.c_2;
import f2.p_2;

import java.util.List;

public final class j_2 implements Runnable {
    public final int c;
    public final Object d;
    public final Object e;

    /** A timeout of client's call: callback gets the timeout result. */
    public j_2(Object client, Object callback, int kind) {
        this.c = kind;
        this.d = client;
        this.e = callback;
    }

    /** Kind 18: target is the Subscription screen, payload the purchases list. */
    public j_2(int kind, Object target, Object payload) {
        this.c = kind;
        this.d = target;
        this.e = payload;
    }

    @Override
    public final void run() {
        switch (c) {
            case 11:
                ((c_2) d).t.F(com.bumptech.glide.c_2.k(24, 4, p_2.m));
                ((ConsumeCallback) e).onConsumeResponse(p_2.m, null);
                return;
            case 12:
                ((c_2) d).t.F(com.bumptech.glide.c_2.k(24, 8, p_2.m));
                ((ResultCallback) e).onResult(null);
                return;
            case 13:
                ((c_2) d).t.F(com.bumptech.glide.c_2.k(24, 9, p_2.m));
                ((PurchasesResponseListener) e).onQueryPurchasesResponse(p_2.m, zzu.zzk());
                return;
            case 18: {
                // Premium once any purchase that came back is not pending (purchaseState 4).
                boolean premium = false;
                for (Purchase purchase : (List<Purchase>) e) {
                    if (purchase.c.optInt("purchaseState", 1) != 4) {
                        premium = true;
                    }
                }
                com.bumptech.glide.c_2.c = premium;
                Toast.makeText((Subscription) d, premium ? "Subscription active" : "No active subscription",
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
