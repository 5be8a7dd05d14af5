/*
 * Holds eleven fields built from ten views of one bottom sheet, so callers reach them directly.
 * The constructor only stores what it is given: every field is whatever view the caller passes,
 * and nothing here inflates views or looks them up.
 */
package sheet;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

/**
 * The views of bottomsheet_ask_download. The close button also serves as the cancel button, and
 * textView9 shows the progress.
 */
public final class BottomSheetBinding {
    public final ConstraintLayout root;
    public final CardView additionRequirements;
    public final Button closeButton;
    public final Button cancelButton;
    public final MaterialButton downloadButton;
    public final ImageView imageView;
    public final ConstraintLayout rootLayout;
    public final ProgressBar progressBar;
    public final TextView messageText;
    public final TextView progressText;
    public final TextView titleText;

    public BottomSheetBinding(ConstraintLayout root, CardView additionRequirements, Button closeButton, MaterialButton downloadButton,
                              ImageView imageView, ConstraintLayout mainLayout, ProgressBar progressBar, TextView subText,
                              TextView textView9, TextView titleText) {
        this.root = root;
        this.additionRequirements = additionRequirements;
        this.closeButton = closeButton;
        // cancelButton and closeButton hold one and the same Button, so a listener or visibility
        // change made through either field reaches that single view.
        this.cancelButton = closeButton;
        this.downloadButton = downloadButton;
        this.imageView = imageView;
        // Field and parameter names differ here: mainLayout is stored as rootLayout and subText as
        // messageText, while root and mainLayout arrive as separate arguments.
        this.rootLayout = mainLayout;
        this.progressBar = progressBar;
        this.messageText = subText;
        this.progressText = textView9;
        this.titleText = titleText;
    }
}
