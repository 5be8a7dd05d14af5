package crosshair;

import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.cardview.widget.CardView;

import app.ui.list.ActionClickListener;

import com.belvovo.gfx.lite.R;

import fragment.FilesFragment;

import java.util.ArrayList;

import model.FileEntry;

/**
 * A window over the game listing the files the Files page applied; the picked ones are reverted
 * by apply (ActionClickListener kind 2).
 */
public final class CrosshairOverlay {
    /**
     * The applied files on offer: the Files page's own record, so clearing it empties this too.
     */
    public static ArrayList pending = new ArrayList();
    /**
     * The entries picked in the list; replaced with an empty list by each constructor.
     */
    public static ArrayList selectedItems = new ArrayList();
    public final Context context;
    public final WindowManager windowManager;
    public final View overlayView;
    public final View root;
    public final WindowManager.LayoutParams layoutParams;

    public CrosshairOverlay(Context context) {
        this.context = context;
        pending = FilesFragment.pendingFiles;
        selectedItems = new ArrayList();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        overlayView = LayoutInflater.from(context).inflate(R.layout.crosshair_overlay, null);
        root = overlayView;
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;
        ArrayList<String> names = new ArrayList<>();
        for (Object entry : pending) {
            names.add(((FileEntry) entry).name);
        }
        ListView list = root.findViewById(R.id.crosshair_files);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(context, R.layout.crosshair_file_row, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.isItemChecked(position)) {
                selectedItems.add(pending.get(position));
            } else {
                selectedItems.remove(pending.get(position));
            }
        });
        root.findViewById(R.id.apply).setOnClickListener(new ActionClickListener(this, (CardView) root, context, 2));
        root.findViewById(R.id.close).setOnClickListener(view -> hide());
    }

    /**
     * Takes the window off the screen and ends the service that added it.
     */
    public final void hide() {
        windowManager.removeView(overlayView);
        ((Service) context).stopSelf();
    }
}
