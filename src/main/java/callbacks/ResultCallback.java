package callbacks;

import app.billing.BillingManager;

import java.util.List;

/**
 * The product details that came back for BillingManager's plans.
 */
public final class ResultCallback {
    public final BillingManager manager;
    public final int kind;

    public ResultCallback(BillingManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    /** details is null when the query failed; the plans then stay without details. */
    public final void onResult(List details) {
        if (details != null) {
            manager.skuDetailsList = details;
            // The screens heard "done" before the details existed; tell them again now they do.
            manager.statusListener.onStatus("done");
        }
    }
}
