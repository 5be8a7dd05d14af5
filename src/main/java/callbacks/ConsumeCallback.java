package callbacks;

import app.billing.BillingManager;

import f2.h_2;

/**
 * The store's answer to consuming a purchase.
 */
public final class ConsumeCallback {
    public final BillingManager manager;
    public final int kind;

    public ConsumeCallback(BillingManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    /** A failed consume is reported to the screen as a status. */
    public final void onConsumeResponse(h_2 result, String purchaseToken) {
        if (result.a != 0) {
            manager.statusListener.onStatus("Error completing request");
        }
    }
}
