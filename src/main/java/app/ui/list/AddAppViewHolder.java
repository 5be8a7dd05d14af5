/*
 * Wraps one AddAppsBinding as a RecyclerView row, passing the binding's root ConstraintLayout as
 * the item view and keeping the binding so AddAppsAdapter can fill the row's icon, name and
 * switch.
 */
package app.ui.list;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import viewbinding.AddAppsBinding;

public final class AddAppViewHolder extends RecyclerView.ViewHolder {
    public final AddAppsBinding binding;

    public AddAppViewHolder(final AddAppsBinding binding) {
        super(rootOf(binding));
        this.binding = binding;
    }

    private static ConstraintLayout rootOf(AddAppsBinding addAppsBinding) {
        switch (addAppsBinding.type) {
            case 5:
                return addAppsBinding.root;
            default:
                return addAppsBinding.root;
        }
    }
}
