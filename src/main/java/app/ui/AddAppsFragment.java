/*
 * Shows a bottom sheet holding an app list and a shimmer placeholder, and shares its binding,
 * context and app list with other classes through static fields. onCreateView confirms that both
 * views exist before building the binding. onViewCreated then clears the host window's bar colours
 * and starts InstalledAppsTask. On dismissal, a non-empty apps list makes it pass the adapter's
 * selection to DashboardFragment.refreshAppList, which works on that fragment's static binding.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.belvovo.gfx.lite.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import viewbinding.AddAppsBinding;

import app.ui.list.AddAppsAdapter;
import com.belvovo.gfx.lite.utils.InstalledAppsTask;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class AddAppsFragment extends BottomSheetDialogFragment {

    /**
     * Static, so it keeps the last inflated view tree after the sheet closes; each onCreateView
     * replaces it.
     */
    public static AddAppsBinding binding;
    /**
     * Raw list shared across classes; nothing in this class clears it, so a later sheet sees what
     * an earlier one left.
     */
    public static ArrayList apps = new ArrayList();
    public static Context context;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setStyle has effect only before the dialog is built, which happens after onCreate, so
        // the bottom sheet theme is set here.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {

        // Inflated without a parent because the dialog attaches the returned root; that root must
        // be a ConstraintLayout for the cast below.
        View view = layoutInflater.inflate(R.layout.fragment_add_apps, null, false);

        // Id of the first required view that is missing, reported in the exception below
        int missingId = R.id.add_apps_recyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.add_apps_recyclerView);

        if (recyclerView != null) {

            ConstraintLayout rootLayout = (ConstraintLayout) view;

            missingId = R.id.shimmer_add_apps;
            ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) ViewBindings.findChildViewById(view, R.id.shimmer_add_apps);

            if (shimmerLayout != null) {

                binding = new AddAppsBinding(rootLayout, recyclerView, rootLayout, shimmerLayout, 6);

                return binding.root;
            }
        }

        // Reached when a lookup returned null; if the list was found but not the shimmer,
        // missingId names the shimmer.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Stored for other classes. The cast assumes the fragment is attached to an Activity,
        // since getWindow below needs a non-null one.
        context = getContext();

        Activity activity = (Activity) context;

        // Make status bar and navigation bar transparent
        Window window = activity.getWindow();
        // Bar colours only take effect with this flag; they change the host activity's window, so
        // they stay after the sheet closes.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));

        // Lists the user-installed apps on a worker; AppTask kind 17 then fills the list and hides the
        // shimmer.
        new InstalledAppsTask(context).execute();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {

        super.onDismiss(dialogInterface);

        // While apps is empty the dashboard is left as it is; a null selectedApps is ignored by
        // refreshAppList.
        if (!apps.isEmpty()) {

            DashboardFragment.refreshAppList(AddAppsAdapter.selectedApps);
        }
    }
}
