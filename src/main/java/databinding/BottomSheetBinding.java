/*
 * Inflates the charge sheet once and keeps its root and its one button, so callers skip their own
 * view lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belvovo.gfx.lite.R;

/**
 * The views of R.layout.bottom_sheet: Subscription's sheet that explains the charge.
 */
public final class BottomSheetBinding {
    public final ConstraintLayout rootView;
    public final Button understandButton;

    private BottomSheetBinding(ConstraintLayout rootView, Button understandButton) {
        this.rootView = rootView;
        this.understandButton = understandButton;
    }

    public static BottomSheetBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and left unattached, so the caller must place the root itself.
        View root = inflater.inflate(R.layout.bottom_sheet, null, false);
        // The cast needs a ConstraintLayout at the top of the layout; without an understand_button
        // view the field would be null.
        return new BottomSheetBinding((ConstraintLayout) root, root.findViewById(R.id.understand_button));
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
