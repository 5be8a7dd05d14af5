/*
 * Click handler that dismisses one of two statically held dialogs, chosen by the action code.
 * Nothing happens when the chosen dialog is null or not showing.
 */
package ui;

import android.app.Dialog;
import android.view.View;

import download.DownloadDialogState;

/**
 * Action 0 closes the download dialog, action 1 closes Subscription's charge sheet, and any other
 * value does nothing.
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
                // Checking isShowing avoids dismissing a dialog that is not on screen.
                if (dialog != null && dialog.isShowing()) {
                    DownloadDialogState.dialog.dismiss();
                    return;
                }
                return;
            case 1:
                Dialog sheet = com.bumptech.glide.c_2.a;
                if (sheet != null && sheet.isShowing()) {
                    com.bumptech.glide.c_2.a.dismiss();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
