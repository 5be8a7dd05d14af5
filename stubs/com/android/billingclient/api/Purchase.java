// Stand-in for Play Billing's Purchase: the purchase JSON as the store gave it; no store.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final String a;
    public final String b;
    /** The parsed purchase JSON ("productId", "purchaseToken", "purchaseState": 4 is pending). */
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.a = json;
        this.b = signature;
        this.c = new JSONObject(json);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + a;
    }
}
