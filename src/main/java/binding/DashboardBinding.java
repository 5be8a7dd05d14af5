/*
 * Holds the Dashboard page's views as final fields set once by the constructor, with no lookups of
 * its own. Other classes reach them through DashboardFragment.binding; FabScrollListener, for
 * example, hides and shows addAppsFab through it.
 */
package binding;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Views of the Dashboard page (fragment_dashboard).
 */
public final class DashboardBinding {
    public final CoordinatorLayout root;
    /**
     * Hidden when the grid scrolls down (dy above 0) and shown when it scrolls up; a dy of 0
     * leaves it as it is.
     */
    public final FloatingActionButton addAppsFab;
    public final RecyclerView boostAppRecyclerView;
    public final FloatingActionButton boostAppsFab;
    public final ConstraintLayout fabTooltip;
    public final ImageView illustration;
    public final CoordinatorLayout coordinatorLayout;
    public final TextView ramUsagePercentage;
    public final ProgressBar ramUsageProgressbar;
    public final TextView totalRam;
    public final TextView usedRam;

    /**
     * Arguments are stored as given, with no null checks. ramUsagePercentage, totalRam and usedRam
     * are all TextViews, and root and coordinatorLayout are both CoordinatorLayouts, so swapping
     * them in a call compiles but binds the wrong view.
     */
    public DashboardBinding(CoordinatorLayout root, FloatingActionButton addAppsFab, RecyclerView boostAppRecyclerView,
                            FloatingActionButton boostAppsFab, ConstraintLayout fabTooltip, ImageView illustration,
                            CoordinatorLayout coordinatorLayout, TextView ramUsagePercentage,
                            ProgressBar ramUsageProgressbar, TextView totalRam, TextView usedRam) {
        this.root = root;
        this.addAppsFab = addAppsFab;
        this.boostAppRecyclerView = boostAppRecyclerView;
        this.boostAppsFab = boostAppsFab;
        this.fabTooltip = fabTooltip;
        this.illustration = illustration;
        this.coordinatorLayout = coordinatorLayout;
        this.ramUsagePercentage = ramUsagePercentage;
        this.ramUsageProgressbar = ramUsageProgressbar;
        this.totalRam = totalRam;
        this.usedRam = usedRam;
    }
}
