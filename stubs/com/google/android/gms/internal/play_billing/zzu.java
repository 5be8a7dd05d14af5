// Stand-in for Play Billing's internal immutable list: only the empty list is called for.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class zzu {
    private zzu() {
    }

    /** The empty list. */
    public static List zzk() {
        return Collections.emptyList();
    }
}
