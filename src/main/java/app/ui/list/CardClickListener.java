/*
 * Handles taps from the booster and Files lists. The adapter supplies the Context, and item
 * supplies either the package to launch or the GfxFile whose restore dialog is built here.
 */
package app.ui.list;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvovo.gfx.lite.R;

import model.AppInfo;
import model.GfxFile;

/**
 * Kind 2: a booster card launches its app. Kind 3: a file's more-settings shows its restore dialog.
 */
public final class CardClickListener implements View.OnClickListener {
    public final int kind;
    public final Object adapter;
    public final Object item;

    public CardClickListener(int kind, Object adapter, Object item) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 2 takes the dialog path, so adapter must then be a GfxFilesAdapter
        // and item a GfxFile, or the casts below throw ClassCastException.
        if (kind == 2) {
            Context context = ((BoosterAppsAdapter) adapter).context;
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(((AppInfo) item).packageName);
            // getLaunchIntentForPackage gives null for a package with no launch entry, and the tap
            // then does nothing.
            if (intent != null) {
                context.startActivity(intent);
            }
            return;
        }
        Context context = ((GfxFilesAdapter) adapter).context;
        GfxFile file = (GfxFile) item;
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_restore);
        ((TextView) dialog.findViewById(R.id.restore_title)).setText(file.fileName);
        // The restore button gets the file's name and folder; cancel only dismisses.
        dialog.findViewById(R.id.restore_button).setOnClickListener(new ActionClickListener(context, file.fileName, file.folder));
        dialog.findViewById(R.id.restore_cancel).setOnClickListener(v -> dialog.dismiss());
        RestoreDialog.dialog = dialog;
        dialog.show();
    }
}
