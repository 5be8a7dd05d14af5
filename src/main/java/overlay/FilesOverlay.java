/*
 * Builds a non-focusable window, centred over other apps, that lists the names of the pending
 * FileEntry items with multiple-choice checks and copies those checks into the caller's selected
 * list. Subclasses pass the layout ids, both lists and the listener kind. The apply button hands
 * this overlay to an ActionClickListener, and close calls hide, which removes the window and stops
 * the service.
 */
package overlay;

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

import java.util.ArrayList;

import model.FileEntry;

/**
 * A window over the game listing the applied files (pending); the picked ones go into selected,
 * and apply reverts them (ActionClickListener of the given kind).
 */
public class FilesOverlay {
    public final Context context;
    public final WindowManager windowManager;
    public final View overlayView;
    public final View root;
    public final WindowManager.LayoutParams layoutParams;

    protected FilesOverlay(Context context, int layout, int listId, int rowLayout, ArrayList pending, ArrayList selected, int kind) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        overlayView = LayoutInflater.from(context).inflate(layout, null);
        root = overlayView;
        // API 26 and later need TYPE_APPLICATION_OVERLAY, so older releases fall back to
        // TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input with the app below.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;
        // The names are copied once, so rows match pending only while that list is unchanged.
        ArrayList<String> names = new ArrayList<>();
        for (Object entry : pending) {
            names.add(((FileEntry) entry).name);
        }
        ListView list = root.findViewById(listId);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(context, rowLayout, names));
        // The position indexes pending directly, and the row's new check state decides whether its
        // entry is added or removed.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.isItemChecked(position)) {
                selected.add(pending.get(position));
            } else {
                selected.remove(pending.get(position));
            }
        });
        root.findViewById(R.id.apply).setOnClickListener(new ActionClickListener(this, (CardView) root, context, kind));
        root.findViewById(R.id.close).setOnClickListener(view -> hide());
    }

    /**
     * Takes the window off the screen and ends the service that added it.
     */
    public final void hide() {
        // The cast needs context to be the Service that shows the overlay, or it throws
        // ClassCastException.
        windowManager.removeView(overlayView);
        ((Service) context).stopSelf();
    }
}
