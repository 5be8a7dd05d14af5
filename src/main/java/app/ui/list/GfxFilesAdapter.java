/*
 * Lists GFX settings files and lets the user switch each one on or off once it and any required
 * backup are on device storage. A tap on a row's switch goes through ActionClickListener, which
 * checks game setup and storage access before calling handleItemClick; that gates premium files on
 * c_2.c and passes on to toggleSelection. toggleSelection adds or removes a GfxSelection in the
 * static selectedFiles list when the needed files exist under the app's Files and Backup folders,
 * and otherwise opens the download sheet built by showDownloadSheet, which leaves its dialog,
 * binding and download source in DownloadDialogState's static fields.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import binding.GfxFileBinding;

import com.belvovo.gfx.lite.R;
import com.belvovo.gfx.lite.views.activity.Subscription;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import download.DownloadDialogState;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;

import ui.DismissDialogListener;
import ui.DownloadClickListener;

import model.GfxFile;
import model.GfxSelection;

import sheet.BottomSheetBinding;

public final class GfxFilesAdapter extends RecyclerView.Adapter {

    /**
     * Must be an Activity: handleItemClick casts it to call overridePendingTransition.
     */
    public final Context context;
    public final ArrayList files;
    /**
     * Opened from the private "MySharedPref" file; ActionClickListener reads the stored data and
     * OBB tree strings from it.
     */
    public final SharedPreferences preferences;
    /**
     * Recreated empty by every constructor, so building a new adapter drops all earlier
     * selections; entries are matched by file name through ConfigFilePredicate.
     */
    public static ArrayList selectedFiles;
    /**
     * One value for the whole adapter; toggleSelection sets it to the last toggle's result, while
     * add or remove follows the file's entry in selectedFiles.
     */
    public boolean selected = false;
    /**
     * Points at whichever holder was created or bound last; shared across rows.
     */
    public GfxFileBinding binding;

    public GfxFilesAdapter(Context context, ArrayList<GfxFile> files) {
        this.context = context;
        this.files = files;
        selectedFiles = new ArrayList();
        this.preferences = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
    }

    /**
     * Only a tier of exactly "premium" is gated; when c_2.c is false the Subscription screen opens
     * with a slide animation instead of toggling, and every other tier toggles directly.
     */
    public static void handleItemClick(GfxFilesAdapter adapter, View view, GfxFile gfxFile, int position) {
        if (gfxFile.tier.equals("premium")) {
            if (com.bumptech.glide.c_2.c) {
                adapter.toggleSelection(gfxFile, view, position);
            } else {
                Context context = adapter.context;
                context.startActivity(new Intent(context, Subscription.class));
                ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        } else {
            adapter.toggleSelection(gfxFile, view, position);
        }
    }

    public final void toggleSelection(GfxFile data, View view, int position) {
        String fileName = data.fileName;
        // A file counts as downloaded only if a file with its name exists in the Files folder
        // under the hard-coded external storage path.
        if (new File(Intrinsics.stringPlus("/storage/emulated/0/Android/data/com.belvovo.gfx.lite/files/Files/", fileName)).exists()) {
            // The literal string "null" in backupName marks a file with no backup requirement.
            boolean equals = data.backupName.equals("null");
            String folder = data.folder;
            if (!equals) {
                // The backup is looked up in the Backup folder under the file's own name, not
                // under backupName; e.g. fileName "x.ini" needs both Files/x.ini and Backup/x.ini.
                if (new File(Intrinsics.stringPlus("/storage/emulated/0/Android/data/com.belvovo.gfx.lite/files/Backup/", fileName)).exists()) {
                    // Already selected means any entry with the same file name exists; the tap
                    // then removes all such entries and turns the switch off.
                    if (GfxFilesAdapter.selectedFiles.stream().anyMatch(new ConfigFilePredicate(data, 0))) {
                        GfxFilesAdapter.selectedFiles.removeIf(new ConfigFilePredicate(data, 0));
                        view.setBackground(context.getDrawable(R.drawable.ic_off_switch));
                        this.selected = false;
                        return;
                    } else {
                        // The third argument is true here, for files that have a backup entry, and
                        // false on the plain path below.
                        GfxFilesAdapter.selectedFiles.add(new GfxSelection(folder, fileName, true));
                        view.setBackground(context.getDrawable(R.drawable.ic_on_switch));
                        this.selected = true;
                        return;
                    }
                }
                // Main file present but backup missing: the sheet opens in additional mode to
                // fetch the backup source.
                showDownloadSheet(data, position, true);
                return;
            }
            if (GfxFilesAdapter.selectedFiles.stream().anyMatch(new ConfigFilePredicate(data, 1))) {
                GfxFilesAdapter.selectedFiles.removeIf(new ConfigFilePredicate(data, 1));
                view.setBackground(context.getDrawable(R.drawable.ic_off_switch));
                this.selected = false;
                return;
            } else {
                GfxFilesAdapter.selectedFiles.add(new GfxSelection(folder, fileName, false));
                view.setBackground(context.getDrawable(R.drawable.ic_on_switch));
                this.selected = true;
                return;
            }
        }
        // Main file missing: the sheet offers the main download, whatever the backup state.
        showDownloadSheet(data, position, false);
    }

    public final void showDownloadSheet(GfxFile gfxFile, int position, boolean additional) {
        // Only checks that some network is active, not that it reaches the internet;
        // "connectivity" is the CONNECTIVITY_SERVICE name.
        boolean connected = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo() != null;
        if (connected) {
            // Each call replaces the dialog and binding kept in DownloadDialogState, so only the
            // latest sheet is reachable through it.
            DownloadDialogState.dialog = new BottomSheetDialog(context, R.style.BottomSheetTheme);
            // Not cancelable, so back presses and outside taps don't close it; the close button's
            // listener is the exit set up here.
            DownloadDialogState.dialog.setCancelable(false);
            DownloadDialogState.dialog.setDismissWithAnimation(true);
            // Inflated with no parent because the view becomes the dialog's content.
            View view = LayoutInflater.from(context).inflate(R.layout.bottomsheet_ask_download, null, false);
            // missingId tracks the id being looked up, so the exception names the first of the
            // nine views that is absent.
            int missingId = R.id.addition_requirements;
            CardView additionRequirements = (CardView) ViewBindings.findChildViewById(view, R.id.addition_requirements);
            if (additionRequirements != null) {
                missingId = R.id.close_button;
                Button closeButton = (Button) ViewBindings.findChildViewById(view, R.id.close_button);
                if (closeButton != null) {
                    missingId = R.id.download_button;
                    MaterialButton downloadButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.download_button);
                    if (downloadButton != null) {
                        missingId = R.id.imageView5;
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.imageView5);
                        if (imageView != null) {
                            missingId = R.id.main_layout;
                            ConstraintLayout mainLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.main_layout);
                            if (mainLayout != null) {
                                missingId = R.id.progressBar2;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar2);
                                if (progressBar != null) {
                                    missingId = R.id.sub_text;
                                    TextView subText = (TextView) ViewBindings.findChildViewById(view, R.id.sub_text);
                                    if (subText != null) {
                                        missingId = R.id.textView9;
                                        TextView textView9 = (TextView) ViewBindings.findChildViewById(view, R.id.textView9);
                                        if (textView9 != null) {
                                            missingId = R.id.title_text;
                                            TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.title_text);
                                            if (titleText != null) {
                                                DownloadDialogState.binding = new BottomSheetBinding((ConstraintLayout) view, additionRequirements, closeButton, downloadButton, imageView, mainLayout, progressBar, subText, textView9, titleText);
                                                DownloadDialogState.dialog.setContentView((ConstraintLayout) view);
                                                // Additional mode downloads from backupName and
                                                // retitles the sheet; otherwise the source is the
                                                // file's link and the layout's title stays.
                                                if (additional) {
                                                    DownloadDialogState.source = gfxFile.backupName;
                                                    DownloadDialogState.binding.titleText.setText("Additional Resources");
                                                } else {
                                                    DownloadDialogState.source = gfxFile.link;
                                                }
                                                // DownloadClickListener receives the row position,
                                                // Context, file and mode; the position is the one
                                                // toggleSelection was given.
                                                DownloadDialogState.binding.downloadButton.setOnClickListener(new DownloadClickListener(position, context, gfxFile, additional));
                                                DownloadDialogState.binding.closeButton.setOnClickListener(new DismissDialogListener(0));
                                                DownloadDialogState.dialog.show();
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
        // With no active network no sheet is built and only a toast shows.
        Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final int getItemCount() {
        return this.files.size();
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
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GfxFileViewHolder gfxFileViewHolder = (GfxFileViewHolder) viewHolder;
        // write into the views of the holder being bound, not the last one created
        this.binding = gfxFileViewHolder.binding;
        GfxFile gfxFile = (GfxFile) this.files.get(position);
        this.binding.fileTitle.setText(gfxFile.fileName);
        this.binding.fileDescription.setText(gfxFile.description);
        // Prefixes a dot and upper-cases, e.g. extension "ini" shows as ".INI".
        this.binding.fileExtension.setText(("." + gfxFile.extension).toUpperCase());
        this.binding.gameCompatible.setText(gfxFile.gameCompatible);
        // The requirements card shows only when the file needs a backup and Backup/<fileName> is
        // still missing, the same check toggleSelection makes.
        if (!gfxFile.backupName.equals("null") && !new File("/storage/emulated/0/Android/data/com.belvovo.gfx.lite/files/Backup/" + gfxFile.fileName).exists()) {
            this.binding.additionRequirements.setVisibility(View.VISIBLE);
        } else {
            // A reused row may still show the card of the file it held before.
            this.binding.additionRequirements.setVisibility(View.GONE);
        }
        // The badge shows only for premium files while c_2.c is false, the same condition under
        // which handleItemClick opens Subscription.
        if (!com.bumptech.glide.c_2.c && gfxFile.tier.equals("premium")) {
            this.binding.premiumBadge.setVisibility(View.VISIBLE);
        } else {
            this.binding.premiumBadge.setVisibility(View.GONE);
        }
        // The switch follows this file's entry in selectedFiles, not the row's last file.
        this.binding.applyButton.setBackground(this.context.getDrawable(GfxFilesAdapter.selectedFiles.stream().anyMatch(new ConfigFilePredicate(gfxFile, 0)) ? R.drawable.ic_on_switch : R.drawable.ic_off_switch));
        // Listeners are rebuilt on each bind so they carry the file now shown in this row.
        this.binding.moreSettings.setOnClickListener(new CardClickListener(3, this, gfxFile));
        // The view holder goes in the context slot so ActionClickListener can read its adapter
        // position at click time.
        this.binding.applyButton.setOnClickListener(new ActionClickListener(this, gfxFile, gfxFileViewHolder, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gfx_files_list, viewGroup, false);
        // missingId tracks the id being looked up, so the exception names the first of the
        // thirteen views not found.
        int missingId = R.id.addition_requirements;
        CardView additionRequirements = (CardView) ViewBindings.findChildViewById(view, R.id.addition_requirements);
        if (additionRequirements != null) {
            missingId = R.id.apply_button;
            Button applyButton = (Button) ViewBindings.findChildViewById(view, R.id.apply_button);
            if (applyButton != null) {
                missingId = R.id.constraintLayout2;
                ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.constraintLayout2);
                if (constraintLayout2 != null) {
                    missingId = R.id.file_description;
                    TextView fileDescription = (TextView) ViewBindings.findChildViewById(view, R.id.file_description);
                    if (fileDescription != null) {
                        missingId = R.id.file_extension;
                        TextView fileExtension = (TextView) ViewBindings.findChildViewById(view, R.id.file_extension);
                        if (fileExtension != null) {
                            missingId = R.id.file_title;
                            TextView fileTitle = (TextView) ViewBindings.findChildViewById(view, R.id.file_title);
                            if (fileTitle != null) {
                                missingId = R.id.game_compatible;
                                MaterialTextView gameCompatible = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.game_compatible);
                                if (gameCompatible != null) {
                                    missingId = R.id.materialCardView;
                                    MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.materialCardView);
                                    if (materialCardView != null) {
                                        missingId = R.id.materialCardView2;
                                        MaterialCardView materialCardView2 = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.materialCardView2);
                                        if (materialCardView2 != null) {
                                            missingId = R.id.more_settings;
                                            ImageView moreSettings = (ImageView) ViewBindings.findChildViewById(view, R.id.more_settings);
                                            if (moreSettings != null) {
                                                missingId = R.id.premium_badge;
                                                ConstraintLayout premiumBadge = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.premium_badge);
                                                if (premiumBadge != null) {
                                                    missingId = R.id.textView17;
                                                    TextView textView17 = (TextView) ViewBindings.findChildViewById(view, R.id.textView17);
                                                    if (textView17 != null) {
                                                        missingId = R.id.textView9;
                                                        TextView textView9 = (TextView) ViewBindings.findChildViewById(view, R.id.textView9);
                                                        if (textView9 != null) {
                                                            // constraintLayout2, both material cards, textView17
                                                            // and textView9 must exist but are not kept in the
                                                            // binding; the other eight views are.
                                                            this.binding = new GfxFileBinding((ConstraintLayout) view, additionRequirements, applyButton, fileDescription, fileExtension, fileTitle, gameCompatible, moreSettings, premiumBadge);
                                                            return new GfxFileViewHolder(this.binding);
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
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
