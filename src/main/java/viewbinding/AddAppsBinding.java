package viewbinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the add-apps sheet (type 6: list, ad container, shimmer) or of one of its rows (type 5:
 * icon, name, switch button); the fields of the other type stay null.
 */
public final class AddAppsBinding {
    public final int type;
    public final ConstraintLayout root;
    public View recyclerView;
    public View adContainer;
    public View shimmer;
    public View appIcon;
    public View appName;
    public View button;

    public AddAppsBinding(ConstraintLayout root, View first, View second, View third, int type) {
        this.root = root;
        this.type = type;
        if (type == 5) {
            appIcon = first;
            appName = second;
            button = third;
        } else {
            recyclerView = first;
            adContainer = second;
            shimmer = third;
        }
    }
}
