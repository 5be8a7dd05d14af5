package crosshair;

import android.widget.Toast;

import androidx.activity.d_2;

import app.ui.list.ActionClickListener;

import com.belvovo.gfx.lite.R;

/**
 * Main-thread steps after d_2 kind 14 reverted the picked files: kind 0 reports, kind 1 closes
 * the overlay.
 */
public final class CrosshairUiTask implements Runnable {
    public final d_2 task;
    public final int kind;

    public CrosshairUiTask(d_2 task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CrosshairOverlay overlay = (CrosshairOverlay) ((ActionClickListener) task.d).holder;
        if (kind == 0) {
            Toast.makeText(overlay.context, R.string.overlay_reverted, Toast.LENGTH_SHORT).show();
        } else {
            overlay.hide();
        }
    }
}
