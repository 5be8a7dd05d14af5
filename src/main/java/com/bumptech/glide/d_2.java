package com.bumptech.glide;

import android.app.Dialog;

/**
 * Holder of the Files page's restore dialog (not Glide).
 */
public final class d_2 {
    /** The restore dialog of the file whose more-settings was tapped last. */
    public static Dialog a;

    private d_2() {
    }
}
