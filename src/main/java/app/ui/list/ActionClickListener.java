/*
 * Handles clicks for several screens, choosing its behavior from the type code set at
 * construction: 0 toggles a GFX file row after checking game setup and storage access, 1 restores
 * a downloaded settings file and closes the restore dialog, 2 applies a pending crosshair, and any
 * other value applies a pending foreground overlay. The three Object fields hold different things
 * per type and are cast back in onClick, so a listener built with the wrong objects for its type
 * fails with a ClassCastException on click. Types 1 and above may hand their work to an AppTask
 * started on a new thread.
 */
package app.ui.list;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import android.transition.AutoTransition;

import config.GameConfig;

import android.transition.TransitionManager;

import com.belvovo.gfx.lite.R;
import com.belvovo.gfx.lite.Home;
import com.belvovo.gfx.lite.utils.AppTask;

import crosshair.CrosshairOverlay;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import model.GfxFile;

import foreground.ForegroundOverlay;

import setup.SetupPrompt;

import util.StoragePermission;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch: 0, 1, 2, or anything else for the foreground overlay.
     */
    public final int type;
    /**
     * Holds the GfxFile for type 0, the file name for type 1, and the CardView to animate for the
     * overlay types.
     */
    public final Object payload;
    /**
     * Despite its name, holds a GfxFileViewHolder for type 0, whose adapter position is read at
     * click time; for types 1 and above it is cast to Context for toasts.
     */
    public final Object context;
    /**
     * Holds the GfxFilesAdapter for type 0, the CrosshairOverlay for type 2 and the
     * ForegroundOverlay for other overlay types.
     */
    public final Object holder;

    /**
     * Arguments arrive as holder, payload, context, type; GfxFilesAdapter passes itself as holder,
     * the GfxFile as payload and the row's view holder as context.
     */
    public ActionClickListener(Object holder, Object payload, Object context, int type) {
        this.type = type;
        this.holder = holder;
        this.payload = payload;
        this.context = context;
    }

    /**
     * Restore variant: always type 1, with payload the file name under the Files folder and
     * context the Context used for toasts.
     */
    public ActionClickListener(Context context, String payload, String holder) {
        this.type = 1;
        this.payload = payload;
        this.context = context;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // When GameConfig.gamePackage is "none", SetupPrompt is shown instead of handling the
                // click.
                if (!GameConfig.gamePackage.equals("none")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        GfxFilesAdapter adapter = (GfxFilesAdapter) holder;
                        // Access to the data tree is checked first, then the OBB tree; both stored
                        // tree strings must be non-empty before the click reaches handleItemClick.
                        if (adapter.preferences.getString(GameConfig.dataTreeKey, "").equals("")) {
                            Home.requestDataAccess();
                        } else if (!adapter.preferences.getString(GameConfig.obbTreeKey, "").equals("")) {
                            // getAdapterPosition is read now, so a row that moved since binding
                            // still reports its current position.
                            GfxFilesAdapter.handleItemClick(adapter, view, (GfxFile) payload, ((GfxFileViewHolder) context).getAdapterPosition());
                        } else {
                            Home.requestObbAccess();
                        }
                    } else {
                        // Below API 29 the click is handled only when StoragePermission.ensure returns
                        // true; otherwise nothing happens.
                        GfxFilesAdapter adapter = (GfxFilesAdapter) holder;
                        if (StoragePermission.ensure(adapter.context)) {
                            GfxFilesAdapter.handleItemClick(adapter, view, (GfxFile) payload, ((GfxFileViewHolder) this.context).getAdapterPosition());
                        }
                    }
                } else {
                    SetupPrompt.show(((GfxFilesAdapter) holder).context);
                }
                return;

            case 1:
                // Only the file's presence under the Files folder is checked before restoring; its
                // content isn't read here.
                if (new File(Intrinsics.stringPlus("/storage/emulated/0/Android/data/com.belvovo.gfx.lite/files/Files/", (String) this.payload)).exists()) {
                    new Thread(new AppTask(this, 13)).start();
                    // The success toast appears as soon as the thread starts, not after AppTask
                    // finishes.
                    Toast.makeText((Context) this.context, "Settings Restored Successfully!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText((Context) this.context, "File has not been downloaded!", Toast.LENGTH_SHORT).show();
                }
                // The restore dialog is dismissed whether or not the file existed; the null check
                // covers the case where no dialog was ever created.
                Dialog dialog = RestoreDialog.dialog;
                if (dialog != null && dialog.isShowing()) {
                    RestoreDialog.dialog.dismiss();
                }
                return;
            case 2:
                // With nothing pending, the overlay is hidden instead of starting work.
                if (!CrosshairOverlay.pending.isEmpty()) {
                    // Animates the card while apply and close are hidden and the progress bar
                    // shown, so neither button can be pressed while AppTask runs.
                    TransitionManager.beginDelayedTransition((CardView) this.payload, new AutoTransition());
                    CrosshairOverlay crosshair = (CrosshairOverlay) this.holder;
                    crosshair.root.findViewById(R.id.apply).setVisibility(View.GONE);
                    crosshair.root.findViewById(R.id.close).setVisibility(View.GONE);
                    crosshair.root.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    new Thread(new AppTask(this, 14)).start();
                } else {
                    Toast.makeText((Context) context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                    ((CrosshairOverlay) holder).hide();
                }
                break;
            // Every type other than 0, 1 and 2, such as 3, lands here and works on the foreground
            // overlay the same way case 2 works on the crosshair.
            default:
                if (!ForegroundOverlay.pending.isEmpty()) {
                    TransitionManager.beginDelayedTransition((CardView) this.payload, new AutoTransition());
                    ForegroundOverlay overlay = (ForegroundOverlay) this.holder;
                    overlay.root.findViewById(R.id.apply).setVisibility(View.GONE);
                    overlay.root.findViewById(R.id.close).setVisibility(View.GONE);
                    overlay.root.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    new Thread(new AppTask(this, 15)).start();
                } else {
                    Toast.makeText((Context) context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                    ((ForegroundOverlay) holder).hide();
                }
                break;
        }
    }
}
