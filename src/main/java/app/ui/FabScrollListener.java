package app.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener of the Dashboard page's app grid (kind 1): the add button hides while the grid
 * scrolls down and comes back when it scrolls up, so it doesn't cover the cards being read.
 */
public final class FabScrollListener extends RecyclerView.OnScrollListener {
    public final Object target;
    public final int kind;

    public FabScrollListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            DashboardFragment.binding.addAppsFab.hide();
        } else if (dy < 0) {
            DashboardFragment.binding.addAppsFab.show();
        }
    }
}
