/*
 * Matches AppInfo entries by package name against a given item, for removing an app from
 * AddAppsAdapter.selectedApps; name and selected flag play no part in the match, and both type
 * values compare the same way.
 */
package app.ui.list;

import java.util.function.Predicate;

import model.AppInfo;

public final class AppSelectionPredicate implements Predicate {

    public final int type;
    public final AppInfo item;

    public AppSelectionPredicate(AppInfo item, int type) {
        this.type = type;
        this.item = item;
    }

    @Override
    public final boolean test(Object obj) {
        switch (type) {
            case 0:
                return ((AppInfo) obj).packageName.equals(item.packageName);
            default:
                return ((AppInfo) obj).packageName.equals(item.packageName);
        }
    }
}
