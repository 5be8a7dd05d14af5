// Stand-in for Play Billing's SkuDetails: the product JSON as the store gave it; no store.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    public final String a;
    /** The parsed product JSON ("productId", "type", "price", ...). */
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.a = json;
        this.b = new JSONObject(json);
    }

    @Override
    public String toString() {
        return "SkuDetails: " + a;
    }
}
