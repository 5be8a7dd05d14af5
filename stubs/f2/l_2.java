// Stand-in for Play Billing's PurchasesUpdatedListener; no store.
package f2;

import java.util.List;

public interface l_2 {
    /** Purchases came back from the store (a null list when there are none). */
    void d(h_2 result, List purchases);
}
