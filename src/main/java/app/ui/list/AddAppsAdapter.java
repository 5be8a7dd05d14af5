/*
 * Lists installed apps as rows with an icon, a name and an on/off switch, used to pick apps for a
 * shared selection. The constructor seeds the static selectedApps list from BoosterAppsPrefs,
 * onBindViewHolder draws each switch from AppInfo.selected, and AppToggleClickListener keeps that
 * flag, the switch and selectedApps in step when tapped. AppToggleClickListener loads its
 * drawables through the static context, so a constructed adapter must exist before any tap.
 */
package app.ui.list;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.belvovo.gfx.lite.R;
import com.belvovo.gfx.lite.utils.BoosterAppsPrefs;

import java.util.ArrayList;

import model.AppInfo;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import viewbinding.AddAppsBinding;

public final class AddAppsAdapter extends RecyclerView.Adapter {

    public final ArrayList apps;
    public AddAppsBinding binding;
    /**
     * Static and replaced by each constructor; AppToggleClickListener loads switch drawables
     * through it.
     */
    public static Context context;
    /**
     * Shared by all instances; a new adapter replaces its contents with the stored booster apps,
     * while a null from BoosterAppsPrefs leaves earlier entries in place.
     */
    public static final ArrayList selectedApps = new ArrayList();

    public AddAppsAdapter(Context context, ArrayList<AppInfo> apps) {
        AddAppsAdapter.context = context;
        this.apps = apps;
        if (BoosterAppsPrefs.getBoosterApps(context) != null) {
            selectedApps.clear();
            selectedApps.addAll(BoosterAppsPrefs.getBoosterApps(context));
        }
    }

    @Override
    public final int getItemCount() {
        return apps.size();
    }

    @Override
    public final long getItemId(int position) {
        // Rows have no stable ids.
        return RecyclerView.NO_ID;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.add_apps_list, viewGroup, false);
        // missingId always holds the id being looked up, so the exception below names the first
        // view absent from the layout; e.g. if app_icon and app_name exist but button doesn't, it
        // reports button.
        int missingId = R.id.app_icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.app_icon);
        if (imageView != null) {
            missingId = R.id.app_name;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.app_name);
            if (textView != null) {
                missingId = R.id.button;
                Button button = (Button) ViewBindings.findChildViewById(view, R.id.button);
                if (button != null) {
                    // Each created row overwrites the shared binding field.
                    binding = new AddAppsBinding((ConstraintLayout) view, imageView, textView, button, 5);
                    return new AddAppViewHolder(binding);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AddAppViewHolder addAppViewHolder = (AddAppViewHolder) viewHolder;
        // write into the views of the holder being bound, not the last one created
        binding = addAppViewHolder.binding;
        // Looks the item up by the holder's adapter position, not the position argument.
        AppInfo appInfo = (AppInfo) apps.get(addAppViewHolder.getAdapterPosition());
        ((TextView) binding.appName).setText(appInfo.name);
        try {
            RequestManager requestManager = Glide.with(context);
            Drawable applicationIcon = context.getPackageManager().getApplicationIcon(appInfo.packageName);
            RequestBuilder<Drawable> request = requestManager.load(applicationIcon);
            DiskCacheStrategy strategy = DiskCacheStrategy.ALL;
            // Icons go through Glide with every disk cache strategy enabled and are center-cropped
            // into the icon view.
            RequestBuilder<Drawable> options = request.apply(new RequestOptions().diskCacheStrategy(strategy));
            options.transform(new CenterCrop()).into((ImageView) binding.appIcon);
        } catch (PackageManager.NameNotFoundException e) {
            // An app that is no longer installed gets the system's default icon.
            Glide.with(context).load(context.getPackageManager().getDefaultActivityIcon()).into((ImageView) binding.appIcon);
        }
        // Sets both the background and the selected flag; AppToggleClickListener reads the flag to
        // decide which way a tap flips.
        if (appInfo.selected) {
            ((Button) binding.button).setBackground(context.getDrawable(R.drawable.ic_on_switch));
            ((Button) binding.button).setSelected(true);
        } else {
            ((Button) binding.button).setSelected(false);
            ((Button) binding.button).setBackground(context.getDrawable(R.drawable.ic_off_switch));
        }
        ((Button) binding.button).setOnClickListener(new AppToggleClickListener(this, appInfo));
    }
}
