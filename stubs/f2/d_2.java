// Stand-in for Play Billing's BillingClientStateListener; no store.
package f2;

public interface d_2 {
    /** Billing setup finished with this result. */
    void c(h_2 result);
}
