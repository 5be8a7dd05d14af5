// Stand-in for Play Billing's BillingResult: a response code and a debug message; no store.
package f2;

public final class h_2 {
    /** The response code: 0 OK, 1 user canceled, 3 billing unavailable, 5 developer error, 6 error, -1 disconnected. */
    public final int a;
    public final String b;

    public h_2(int responseCode, String debugMessage) {
        this.a = responseCode;
        this.b = debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + a + ", Debug Message: " + b;
    }
}
