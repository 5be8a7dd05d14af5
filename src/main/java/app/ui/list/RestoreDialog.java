package app.ui.list;

import android.app.Dialog;

/**
 * Holder of the Files page's restore dialog.
 */
public final class RestoreDialog {
    /** The restore dialog of the file whose more-settings was tapped last. */
    public static Dialog dialog;

    private RestoreDialog() {
    }
}
