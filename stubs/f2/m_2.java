// Stand-in for Play Billing's SkuDetailsParams (and its builder); no store.
package f2;

import java.util.List;

public final class m_2 {
    /** The product type, "subs" or "inapp". */
    public String a;
    /** The product ids. */
    public List b;

    public m_2() {
    }

    public m_2(int unused) {
    }
}
