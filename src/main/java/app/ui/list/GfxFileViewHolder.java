/*
 * Keeps one GfxFileBinding per GFX file row, using the binding's root as the RecyclerView item
 * view.
 */
package app.ui.list;

import androidx.recyclerview.widget.RecyclerView;

import binding.GfxFileBinding;

public final class GfxFileViewHolder extends RecyclerView.ViewHolder {
    public final GfxFileBinding binding;

    public GfxFileViewHolder(GfxFileBinding fileBinding) {
        super(fileBinding.root);
        this.binding = fileBinding;
    }
}
