/*
 * Shows a dashboard with a two-column grid of saved apps, two floating buttons, an empty-state
 * tooltip and illustration, and RAM usage figures. onCreateView checks that each required view
 * exists and keeps them in a static binding. onViewCreated then sets the static context, loads the
 * saved apps through refreshAppList, attaches listeners to the grid and the add button, and starts
 * DashboardTask on a new thread, which moves itself onto the main looper to fill in the RAM
 * figures. refreshAppList is static so the add-apps sheet can rebuild the grid, and it depends on
 * the binding and context set here.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.belvovo.gfx.lite.R;
import com.belvovo.gfx.lite.utils.BoosterAppsPrefs;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui.list.AppSelectionPredicate;
import app.ui.list.BoosterAppsAdapter;

import binding.DashboardBinding;

import android.transition.TransitionManager;
import model.AppInfo;
import android.transition.AutoTransition;

import java.util.ArrayList;
import java.util.Iterator;

public class DashboardFragment extends Fragment {

    /**
     * Replaced each time refreshAppList shows a non-empty list; the empty branch leaves the
     * previous adapter in this field.
     */
    public static BoosterAppsAdapter adapter;
    /**
     * Read by DashboardTask and refreshAppList; it stays null until onViewCreated runs.
     */
    public static Context context;
    public static DashboardBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {

        // Inflated without a parent; the root is cast to CoordinatorLayout below, so the layout's
        // root must be one.
        View view = layoutInflater.inflate(R.layout.fragment_dashboard, null, false);

        // Id of the first required view that is missing, reported in the exception below
        int missingId = R.id.add_apps_FAB;
        FloatingActionButton addAppsFab = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.add_apps_FAB);
        if (addAppsFab != null) {
            missingId = R.id.boost_app_recyclerView;
            RecyclerView boostAppRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.boost_app_recyclerView);
            if (boostAppRecyclerView != null) {
                missingId = R.id.boost_apps_FAB;
                FloatingActionButton boostAppsFab = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.boost_apps_FAB);
                if (boostAppsFab != null) {
                    missingId = R.id.cardView;
                    // cardView, cardView2, materialCardView3 and the textView ids are only checked
                    // for presence and are not kept in the binding.
                    if (ViewBindings.findChildViewById(view, R.id.cardView) != null) {
                        missingId = R.id.cardView2;
                        if (ViewBindings.findChildViewById(view, R.id.cardView2) != null) {
                            missingId = R.id.fab_tooltip;
                            ConstraintLayout fabTooltip = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.fab_tooltip);
                            if (fabTooltip != null) {
                                missingId = R.id.illustration;
                                ImageView illustration = (ImageView) ViewBindings.findChildViewById(view, R.id.illustration);
                                if (illustration != null) {
                                    CoordinatorLayout rootLayout = (CoordinatorLayout) view;
                                    missingId = R.id.materialCardView3;
                                    if (ViewBindings.findChildViewById(view, R.id.materialCardView3) != null) {
                                        missingId = R.id.ram_usage_percentage;
                                        TextView ramUsagePercentage = (TextView) ViewBindings.findChildViewById(view, R.id.ram_usage_percentage);
                                        if (ramUsagePercentage != null) {
                                            missingId = R.id.ram_usage_progressbar;
                                            ProgressBar ramUsageProgressbar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.ram_usage_progressbar);
                                            if (ramUsageProgressbar != null) {
                                                missingId = R.id.textView2;
                                                if (ViewBindings.findChildViewById(view, R.id.textView2) != null) {
                                                    missingId = R.id.textView4;
                                                    if (ViewBindings.findChildViewById(view, R.id.textView4) != null) {
                                                        missingId = R.id.textView5;
                                                        if (ViewBindings.findChildViewById(view, R.id.textView5) != null) {
                                                            missingId = R.id.textView6;
                                                            if (ViewBindings.findChildViewById(view, R.id.textView6) != null) {
                                                                missingId = R.id.total_ram;
                                                                TextView totalRam = (TextView) ViewBindings.findChildViewById(view, R.id.total_ram);
                                                                if (totalRam != null) {
                                                                    missingId = R.id.used_ram;
                                                                    TextView usedRam = (TextView) ViewBindings.findChildViewById(view, R.id.used_ram);
                                                                    if (usedRam != null) {
                                                                        binding = new DashboardBinding(rootLayout, addAppsFab, boostAppRecyclerView,
                                                                                boostAppsFab, fabTooltip, illustration, rootLayout, ramUsagePercentage,
                                                                                ramUsageProgressbar, totalRam, usedRam);
                                                                        return rootLayout;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The first absent view in the chain decides the message; if only used_ram is missing,
        // missingId is R.id.used_ram when this runs.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        context = getContext();

        // context must be set just above, because refreshAppList reads the static field; the
        // layout manager arrives next, and the grid lays out once it has one.
        refreshAppList(BoosterAppsPrefs.getBoosterApps(context));

        binding.boostAppRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        binding.boostAppRecyclerView.addOnScrollListener(new FabScrollListener(this, 1));

        binding.addAppsFab.setOnClickListener(new ClickListener(this, 7));

        // Mode 0 only posts mode 1 to the main looper, so the RAM figures are read and shown on
        // the main thread.
        new Thread(new DashboardTask(this, 0)).start();
    }

    @Override
    public final void onResume() {

        super.onResume();
    }

    @Override
    public final void onPause() {

        super.onPause();
    }

    /**
     * Rebuilds the booster list from apps: it removes uninstalled packages from the caller's
     * list in place, saves the result, and switches between the list and the empty-state tooltip
     * and illustration. It does nothing on null. It reads the static context and binding, so it
     * must run on the main thread after onCreateView has run and context is set.
     */
    public static void refreshAppList(ArrayList apps) {

        if (apps != null) {

            // A non-empty list shows the grid. An empty one stores null and shows the tooltip and
            // illustration.
            if (!apps.isEmpty()) {

                // Iterating over a copy lets removeIf change apps without a
                // ConcurrentModificationException.
                Iterator it = new ArrayList(apps).iterator();

                while (it.hasNext()) {

                    final AppInfo appInfo = (AppInfo) it.next();

                    String packageName = appInfo.packageName;

                    // Each app costs one package manager lookup.
                    if (!isAppInstalled(context.getPackageManager(), packageName)) {

                        // Removes matching entries from the caller's list, not the copy, so the
                        // caller sees the pruned list; the emptiness check came first, so a list
                        // pruned to nothing still takes this branch.
                        apps.removeIf(new AppSelectionPredicate(appInfo, 1));
                    }
                }

                BoosterAppsPrefs.saveBoosterApps(context, apps);

                // The transition must start before the visibility changes, or AutoTransition has
                // no earlier state to animate from.
                TransitionManager.beginDelayedTransition(binding.coordinatorLayout, new AutoTransition());

                binding.fabTooltip.setVisibility(View.INVISIBLE);
                binding.illustration.setVisibility(View.INVISIBLE);

                binding.boostAppRecyclerView.setVisibility(View.VISIBLE);

                adapter = new BoosterAppsAdapter(context, apps);

                // The cache size equals the app count, so with 6 apps all 6 item views stay built
                // while the grid scrolls.
                binding.boostAppRecyclerView.setItemViewCacheSize(apps.size());
                binding.boostAppRecyclerView.setAdapter(adapter);

            } else {

                // The saved list is cleared by storing null rather than an empty list.
                BoosterAppsPrefs.saveBoosterApps(context, null);

                // The grid is hidden before the transition begins, so it vanishes at once and only
                // the tooltip and illustration animate in.
                binding.boostAppRecyclerView.setVisibility(View.INVISIBLE);

                TransitionManager.beginDelayedTransition(binding.coordinatorLayout, new AutoTransition());

                binding.fabTooltip.setVisibility(View.VISIBLE);
                binding.illustration.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when getPackageInfo finds the package; flag 0 asks for no extra details, and
     * NameNotFoundException gives false.
     */
    private static boolean isAppInstalled(PackageManager mrPackageManager, String packageName) {


        try {

            mrPackageManager.getPackageInfo(packageName, 0);

            return true;

        } catch (PackageManager.NameNotFoundException ignored) {

        }

        return false;
    }
}
