// Stand-in holder (not Glide): the app's premium flag and Subscription's charge sheet, plus Play Billing's
// failure-event helper; no store.
package com.bumptech.glide;

import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import databinding.BottomSheetBinding;
import f2.h_2;

public final class c_2 {
    /** The sheet that explains the charge, and its views. */
    public static BottomSheetDialog a;
    public static BottomSheetBinding b;
    /** Premium: set from the user's purchases; false until a purchase is seen. */
    public static boolean c;

    private c_2() {
    }

    /** A failed billing call as a log event: why, which operation, with what result. */
    public static zzff k(int reason, int operation, h_2 result) {
        return zzff.failure(reason, operation, result.a, result.b);
    }
}
