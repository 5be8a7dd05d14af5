/*
 * Holds the views of one file row, each passed in and stored once by the constructor, so code
 * working on a row reaches them without further lookups.
 */
package binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;

/**
 * The views of one row of gfx_files_list.
 */
public final class GfxFileBinding {
    public final ConstraintLayout root;
    public final CardView additionRequirements;
    public final Button applyButton;
    public final TextView fileDescription;
    public final TextView fileExtension;
    public final TextView fileTitle;
    public final MaterialTextView gameCompatible;
    /**
     * The row's more-settings image; per CardClickListener, its tap opens that file's restore
     * dialog.
     */
    public final ImageView moreSettings;
    public final ConstraintLayout premiumBadge;

    /**
     * After root, the parameters follow the field order. fileDescription, fileExtension and
     * fileTitle are all TextViews, so swapping them in a call compiles but shows text in the wrong
     * place.
     */
    public GfxFileBinding(ConstraintLayout root, CardView additionRequirements, Button applyButton, TextView fileDescription,
                          TextView fileExtension, TextView fileTitle, MaterialTextView gameCompatible, ImageView moreSettings,
                          ConstraintLayout premiumBadge) {
        this.root = root;
        this.additionRequirements = additionRequirements;
        this.applyButton = applyButton;
        this.fileDescription = fileDescription;
        this.fileExtension = fileExtension;
        this.fileTitle = fileTitle;
        this.gameCompatible = gameCompatible;
        this.moreSettings = moreSettings;
        this.premiumBadge = premiumBadge;
    }
}
