/*
 * Keeps a BoosterAppsBinding for one booster app row, with the binding's root card as the
 * RecyclerView item view.
 */
package app.ui.list;

import androidx.recyclerview.widget.RecyclerView;

import booster.BoosterAppsBinding;

public final class BoosterAppViewHolder extends RecyclerView.ViewHolder {
    public final BoosterAppsBinding binding;

    public BoosterAppViewHolder(BoosterAppsBinding appsBinding) {
        super(appsBinding.root);
        this.binding = appsBinding;
    }
}
