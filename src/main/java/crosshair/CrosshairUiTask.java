/*
 * Runs on the main thread with an AppTask whose target is the apply listener, and reaches the
 * overlay through that listener's holder.
 */
package crosshair;

import android.widget.Toast;

import com.belvovo.gfx.lite.utils.AppTask;

import app.ui.list.ActionClickListener;

import com.belvovo.gfx.lite.R;

/**
 * Main-thread steps after AppTask kind 14 reverted the picked files: kind 0 reports, kind 1 closes
 * the overlay.
 */
public final class CrosshairUiTask implements Runnable {
    public final AppTask task;
    public final int kind;

    public CrosshairUiTask(AppTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The cast assumes the holder is a CrosshairOverlay; any other overlay there throws
        // ClassCastException.
        CrosshairOverlay overlay = (CrosshairOverlay) ((ActionClickListener) task.target).holder;
        // Every kind but 0 closes the window and stops its service.
        if (kind == 0) {
            Toast.makeText(overlay.context, R.string.overlay_reverted, Toast.LENGTH_SHORT).show();
        } else {
            overlay.hide();
        }
    }
}
