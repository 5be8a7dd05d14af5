package app.ui.list;

import java.util.function.Predicate;

import binding.DashboardBinding;
import app.ui.DashboardFragment;
import model.AppInfo;

/**
 * Matches AppInfo elements whose packageName equals item's; every type value gives the same
 * result.
 */
public final class AppSelectionPredicate implements Predicate {

    public final int type;
    public final AppInfo item;

    public AppSelectionPredicate(AppInfo appInfo, int i) {
        this.type = i;
        this.item = appInfo;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        int i = this.type;
        AppInfo appInfo = this.item;
        switch (i) {
            case 0:
                // Any other element type throws ClassCastException; a null packageName on the
                // element throws NullPointerException.
                return ((AppInfo) obj).packageName.equals(appInfo.packageName);
            default:
                AppInfo appInfo2 = (AppInfo) obj;
                DashboardBinding dashboardBinding = DashboardFragment.binding;
                return appInfo2.packageName.equals(appInfo.packageName);
        }
    }
}
