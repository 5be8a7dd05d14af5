// Stand-in for Play Billing's fixed results (BillingResults); no store.
package f2;

public final class p_2 {
    public static final h_2 b = new h_2(-2, "Client does not support consuming purchases.");
    public static final h_2 c = new h_2(3, "Billing service unavailable on device.");
    public static final h_2 d = new h_2(5, "Client is already in the process of connecting to billing service.");
    public static final h_2 e = new h_2(5, "The list of SKUs can't be empty.");
    public static final h_2 f = new h_2(5, "Invalid product type.");
    public static final h_2 i = new h_2(5, "Invalid purchase token.");
    public static final h_2 j = new h_2(6, "An internal error occurred.");
    public static final h_2 k = new h_2(0, "");
    public static final h_2 l = new h_2(-1, "Service connection is disconnected.");
    public static final h_2 m = new h_2(-3, "Timeout communicating with service.");

    private p_2() {
    }
}
