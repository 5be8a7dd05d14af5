// Stand-in for Play Billing's product-details query task: asks the bound store (see c_2); no store otherwise.
package f2;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class s_2 implements Callable<Void> {
    private final c_2 client;
    private final String type;
    private final List skus;
    private final ResultCallback callback;

    public s_2(c_2 client, String type, List skus, ResultCallback callback) {
        this.client = client;
        this.type = type;
        this.skus = skus;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        Bundle request = new Bundle();
        // All the product ids go into one request here, unlike Play Billing, which asks the store
        // for at most 20 ids per request.
        request.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle answer = client.y.getSkuDetails(client.s.getPackageName(), type, request);
        int code = answer.getInt("RESPONSE_CODE", 6);
        ArrayList<String> json = answer.getStringArrayList("DETAILS_LIST");
        List<SkuDetails> details = null;
        if (code == 0 && json != null) {
            details = new ArrayList<>();
            for (String item : json) {
                details.add(new SkuDetails(item));
            }
        } else {
            client.t.F(com.bumptech.glide.c_2.k(23, 8, new h_2(code, answer.getString("DEBUG_MESSAGE", ""))));
        }
        List<SkuDetails> result = details;
        client.s().post(() -> callback.onResult(result));
        return null;
    }
}
