package crosshair;

import android.content.Context;

import com.belvovo.gfx.lite.R;

import fragment.FilesFragment;

import java.util.ArrayList;

import overlay.FilesOverlay;

/**
 * A window over the game listing the files the Files page applied; the picked ones are reverted
 * by apply (ActionClickListener kind 2).
 */
public final class CrosshairOverlay extends FilesOverlay {
    /**
     * The applied files on offer: the Files page's own record, so clearing it empties this too.
     */
    public static ArrayList pending = new ArrayList();
    /**
     * The entries picked in the list; replaced with an empty list by each constructor.
     */
    public static ArrayList selectedItems = new ArrayList();

    public CrosshairOverlay(Context context) {
        super(context, R.layout.crosshair_overlay, R.id.crosshair_files, R.layout.crosshair_file_row,
                pending = FilesFragment.pendingFiles, selectedItems = new ArrayList(), 2);
    }
}
