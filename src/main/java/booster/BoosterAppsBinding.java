/*
 * Keeps the views of one booster app card as final fields, each set once by the constructor from
 * the argument in the same position.
 */
package booster;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/**
 * Views of one booster app card (booster_apps_list); card is the root, the view that takes taps.
 */
public final class BoosterAppsBinding {
    public final MaterialCardView root;
    public final ImageView appIcon;
    public final TextView appName;
    public final Button button;
    public final MaterialCardView materialCardView4;
    public final MaterialCardView card;

    /**
     * root, materialCardView4 and card are all MaterialCardViews, so their order in a call alone
     * decides which view each field names.
     */
    public BoosterAppsBinding(MaterialCardView root, ImageView appIcon, TextView appName, Button button,
                              MaterialCardView materialCardView4, MaterialCardView card) {
        this.root = root;
        this.appIcon = appIcon;
        this.appName = appName;
        this.button = button;
        this.materialCardView4 = materialCardView4;
        this.card = card;
    }
}
