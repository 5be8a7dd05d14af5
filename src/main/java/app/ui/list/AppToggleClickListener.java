/*
 * Holds one row's AppInfo and reacts to taps on its switch, reading the view's selected state that
 * onBindViewHolder set to decide whether the tap turns the app off or on.
 */
package app.ui.list;

import android.view.View;

import com.belvovo.gfx.lite.R;

import model.AppInfo;

/**
 * Flips one row's switch and its AppInfo's selected flag, and mirrors it in the shared
 * AddAppsAdapter.selectedApps list.
 */
public final class AppToggleClickListener implements View.OnClickListener {

    public final AddAppsAdapter adapter;
    public final AppInfo item;

    public AppToggleClickListener(AddAppsAdapter addAppsAdapter, AppInfo appInfo) {
        this.adapter = addAppsAdapter;
        this.item = appInfo;
    }

    @Override
    public final void onClick(View view) {
        boolean isSelected = view.isSelected();
        if (isSelected) {
            view.setSelected(false);
            item.selected = false;
            view.setBackground(AddAppsAdapter.context.getDrawable(R.drawable.ic_off_switch));
            // removeIf drops every entry with the item's package name, so duplicates added earlier
            // go too.
            AddAppsAdapter.selectedApps.removeIf(new AppSelectionPredicate(item, 0));
            return;
        }
        view.setSelected(true);
        item.selected = true;
        view.setBackground(AddAppsAdapter.context.getDrawable(R.drawable.ic_on_switch));
        // Adds a new AppInfo with the same name and package, marked selected, instead of the row's
        // own object.
        AddAppsAdapter.selectedApps.add(new AppInfo(this.item.name, this.item.packageName, true));
    }
}
