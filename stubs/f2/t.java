// Stand-in for Play Billing's store tasks (kind 0 consumes a purchase, kind 2 queries purchases): asks the
// bound store (see c_2); no store otherwise.
package f2;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;

import callbacks.ConsumeCallback;
import callbacks.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class t implements Callable<Void> {
    private final c_2 client;
    /** a_2 consume params (kind 0) or the product type (kind 2). */
    private final Object params;
    private final Object callback;
    private final int kind;

    public t(c_2 client, Object params, Object callback, int kind) {
        this.client = client;
        this.params = params;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public Void call() throws Exception {
        String packageName = client.s.getPackageName();
        if (kind == 0) {
            String token = ((a_2) params).b;
            h_2 result = new h_2(client.y.consumePurchase(packageName, token), "");
            client.s().post(() -> ((ConsumeCallback) callback).onConsumeResponse(result, token));
        } else {
            Bundle answer = client.y.getPurchases(packageName, (String) params);
            h_2 result = new h_2(answer.getInt("RESPONSE_CODE", 6), answer.getString("DEBUG_MESSAGE", ""));
            List<Purchase> found = c_2.purchases(answer);
            List<Purchase> purchases = found != null ? found : new ArrayList<>();
            client.s().post(() -> ((PurchasesResponseListener) callback).onQueryPurchasesResponse(result, purchases));
        }
        return null;
    }
}
