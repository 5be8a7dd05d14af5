/*
 * Creates a BillingManager, attaches this activity as its status and purchase listener, and starts
 * the connection. The reported status decides where control goes next. A "done" status, with SKU
 * details loaded, starts a query for existing "subs" purchases, and a PurchasesResponseListener
 * built around the manager and this activity takes the result. Any other status opens the
 * Subscription screen with a slide animation and closes this one. Purchase updates are ignored
 * here.
 */
package com.belvovo.gfx.lite.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.a0_2;
import androidx.appcompat.widget.j_2;

import com.bumptech.glide.c_2;
import com.belvovo.gfx.lite.R;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;

import f2.b_2;
import f2.h_2;
import f2.p_2;
import f2.t;

import base.BaseActivity;

import app.billing.BillingManager;
import app.billing.PurchaseListener;
import app.billing.StatusListener;

import callbacks.PurchasesResponseListener;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity implements StatusListener, PurchaseListener {

    /**
     * Assigned in onCreate and read again in onStatus, so onCreate must run before any status
     * arrives.
     */
    public BillingManager billingManager;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        BillingManager manager = new BillingManager(this);
        billingManager = manager;
        // Each listener is assigned only when the manager has none, so a listener the manager
        // already holds is kept.
        if (manager.statusListener == null) {
            manager.statusListener = this;
        }
        if (manager.purchaseListener == null) {
            manager.purchaseListener = this;
        }
        // Connecting last puts both listeners in place before any status can be reported back.
        manager.startConnection();


    }


    @Override
    public final void onStatus(String status) {
        // The match ignores case, so "Done" also takes this branch, while every other string,
        // "error" included, opens Subscription; status must not be null.
        if (status.equalsIgnoreCase("done")) {
            BillingManager manager = this.billingManager;
            // With a null skuDetailsList nothing further happens and this screen stays open.
            if (manager.skuDetailsList != null) {
                // Query the user's existing subscription purchases
                b_2 client = (b_2) manager.billingClient;
                // Each branch below that cannot go ahead hands this listener its result directly;
                // the code passed to the logger differs per branch (2, 50 or 25, each with 9).
                PurchasesResponseListener listener = new PurchasesResponseListener(2, manager, this);
                f2.c_2 clientImpl = (f2.c_2) client;
                if (!clientImpl.h()) {
                    a0_2 logger = clientImpl.t;
                    h_2 result = p_2.l;
                    logger.F(c_2.k(2, 9, result));
                    listener.onQueryPurchasesResponse(result, zzu.zzk());
                } else if (TextUtils.isEmpty("subs")) {
                    zzb.zzj("BillingClient", "Please provide a valid product type.");
                    a0_2 logger = clientImpl.t;
                    h_2 result = p_2.f;
                    logger.F(c_2.k(50, 9, result));
                    listener.onQueryPurchasesResponse(result, zzu.zzk());
                } else if (clientImpl.w(new t(clientImpl, "subs", listener, 2), 30000L, new j_2(clientImpl, listener, 13), clientImpl.s()) == null) {
                    h_2 result = clientImpl.u();
                    clientImpl.t.F(c_2.k(25, 9, result));
                    listener.onQueryPurchasesResponse(result, zzu.zzk());
                }
            }
        } else {
            // Billing setup did not finish: show the subscription screen
            c_2.c = false;
            // Subscription reads nothing else from this intent, only the "status" extra set to
            // "start".
            Intent subscribeIntent = new Intent(this, Subscription.class);
            subscribeIntent.putExtra("status", "start");
            startActivity(subscribeIntent);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            // Finishing removes the splash screen from the back stack, so pressing back on
            // Subscription does not return here.
            finish();
        }
    }

    /**
     * Left empty, so purchase updates reported while the splash screen is open have no effect.
     */
    @Override
    public final void onPurchasesUpdated(ArrayList purList) {

    }
}
