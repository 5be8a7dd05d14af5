/*
 * Shows booster apps as tappable cards, each with the app's icon and name. onCreateViewHolder
 * builds a BoosterAppsBinding after checking that four child views exist, onBindViewHolder fills
 * the row and attaches a CardClickListener of type 2 carrying the row's AppInfo, and taps are
 * handled there. A null app list is allowed and shows no rows.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import booster.BoosterAppsBinding;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.belvovo.gfx.lite.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

import model.AppInfo;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public final class BoosterAppsAdapter extends RecyclerView.Adapter {
    public final Context context;

    /**
     * May be null; getItemCount reports 0 then.
     */
    public final ArrayList apps;
    public BoosterAppsBinding binding;

    public BoosterAppsAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public final int getItemCount() {
        if (apps == null) {
            return 0;
        }
        return apps.size();
    }

    @Override
    public final long getItemId(int position) {
        // Returns the position as the id, so an id names a slot rather than a specific app.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BoosterAppViewHolder holder = (BoosterAppViewHolder) viewHolder;
        // write into the views of the holder being bound, not the last one created
        this.binding = holder.binding;
        // Reads the app at the position argument, unlike AddAppsAdapter, which uses the adapter
        // position.
        AppInfo app = (AppInfo) this.apps.get(position);
        this.binding.appName.setText(app.name);
        // If the package can't be found, the row gets the system's default icon; the name and click
        // listener are still set.
        try {
            RequestManager requestManager = Glide.with(context);
            Drawable applicationIcon = context.getPackageManager().getApplicationIcon(app.packageName);
            RequestBuilder<Drawable> request = requestManager.load(applicationIcon);
            DiskCacheStrategy strategy = DiskCacheStrategy.ALL;
            // Same Glide pipeline as AddAppsAdapter: all disk cache strategies, then center-crop
            // into the icon.
            RequestBuilder<Drawable> options = request.apply(new RequestOptions().diskCacheStrategy(strategy));
            options.transform(new CenterCrop()).into(this.binding.appIcon);
        } catch (PackageManager.NameNotFoundException ignored) {
            Glide.with(context).load(context.getPackageManager().getDefaultActivityIcon()).into(this.binding.appIcon);
        }
        // A new listener per bind, so a click carries the AppInfo now shown in this row, not one
        // from an earlier bind.
        this.binding.card.setOnClickListener(new CardClickListener(2, this, app));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.booster_apps_list, parent, false);
        // missingId tracks the id being looked up, so the exception names the first of the four
        // views not found.
        int missingId = R.id.app_icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.app_icon);
        if (imageView != null) {
            missingId = R.id.app_name;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.app_name);
            if (textView != null) {
                missingId = R.id.button;
                Button button = (Button) ViewBindings.findChildViewById(view, R.id.button);
                if (button != null) {
                    missingId = R.id.materialCardView4;
                    MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.materialCardView4);
                    if (materialCardView != null) {
                        // The inflated root is itself a MaterialCardView and is passed twice, once
                        // as the root and once as the last binding argument.
                        binding = new BoosterAppsBinding((MaterialCardView) view, imageView, textView, button, materialCardView, (MaterialCardView) view);
                        return new BoosterAppViewHolder(binding);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
