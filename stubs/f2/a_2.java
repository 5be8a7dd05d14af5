// Stand-in for Play Billing's ConsumeParams; no store.
package f2;

public final class a_2 {
    /** The purchase token to consume. */
    public String b;
}
