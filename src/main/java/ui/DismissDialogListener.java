package ui;

import android.app.Dialog;
import android.view.View;

// androidx.work.q_2 (WorkManager's logger, merged in here by the decompiler) is not part of this app.

import download.DownloadDialogState;

/**
 * Action 0 closes the download dialog, action 1 closes the other static dialog, and any other
 * value calls q_2.n().
 */
public final class DismissDialogListener implements View.OnClickListener {
    public final int action;

    public DismissDialogListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Dialog dialog = DownloadDialogState.dialog;
                // The static dialog may not have been created yet, so it is null-checked before
                // isShowing.
                if (dialog != null && dialog.isShowing()) {
                    DownloadDialogState.dialog.dismiss();
                    return;
                }
                return;
            case 1:
                Dialog glideDialog = com.bumptech.glide.c_2.a;
                if (glideDialog != null && glideDialog.isShowing()) {
                    com.bumptech.glide.c_2.a.dismiss();
                    return;
                }
                return;
            default:
                // No listener of another kind is made: q_2.n() was WorkManager's, not this app's.
                return;
        }
    }
}
