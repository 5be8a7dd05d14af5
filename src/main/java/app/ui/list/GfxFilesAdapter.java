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

import format.ConfigFormatter;

import java.io.File;
import java.util.ArrayList;

import ui.DismissDialogListener;
import ui.DownloadClickListener;

import model.GfxFile;
import model.GfxSelection;

import sheet.BottomSheetBinding;

/**
 * Lists config files; a row's apply button gates on tier and downloads, then records the choice in
 * the static selectedFiles list.
 */
public final class GfxFilesAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final ArrayList files;
    public final SharedPreferences preferences;
    /**
     * Shared by all instances and replaced with an empty list by each constructor, so earlier
     * selections are dropped.
     */
    public static ArrayList selectedFiles;
    /**
     * One value for the whole adapter; toggleSelection sets it to the last toggle's result, while
     * add or remove follows the file's entry in selectedFiles.
     */
    public boolean selected = false;
    public GfxFileBinding binding;

    public GfxFilesAdapter(Context context, ArrayList<GfxFile> files) {
        this.context = context;
        this.files = files;
        selectedFiles = new ArrayList();
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
    }

    /**
     * Premium files toggle only while c_2.c is true; otherwise the Subscription screen opens
     * instead. Any other tier toggles straight away.
     */
    public static void handleItemClick(GfxFilesAdapter adapter, View view, GfxFile gfxFile, int i) {
        if (gfxFile.tier.equals("premium")) {
            if (com.bumptech.glide.c_2.c) {
                adapter.toggleSelection(gfxFile, view, i);
            } else {
                Context context = adapter.context;
                // context must be an Activity for the transition call, or the cast throws.
                context.startActivity(new Intent(context, Subscription.class));
                ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        } else {
            adapter.toggleSelection(gfxFile, view, i);
        }
    }

    /**
     * A file is selectable only once it is downloaded into Files. When backupName is not the
     * string "null", a copy under Backup named by fileName is needed too. Whichever is missing
     * opens the download sheet.
     */
    public final void toggleSelection(GfxFile data, View view, int i) {
        String fileName = data.fileName;
        if (new File(ConfigFormatter.join("/storage/emulated/0/Android/data/com.belvovo.gfx.lite/files/Files/", fileName)).exists()) {
            // The literal text "null", not a null reference, marks a file without additional
            // resources; a null backupName throws here.
            boolean equals = data.backupName.equals("null");
            String folder = data.folder;
            if (!equals) {
                if (new File(ConfigFormatter.join("/storage/emulated/0/Android/data/com.belvovo.gfx.lite/files/Backup/", fileName)).exists()) {
                    if (GfxFilesAdapter.selectedFiles.stream().anyMatch(new ConfigFilePredicate(data, 0))) {
                        // Removal matches on fileName, so every entry for that file goes.
                        GfxFilesAdapter.selectedFiles.removeIf(new ConfigFilePredicate(data, 0));
                        view.setBackground(context.getDrawable(R.drawable.ic_off_switch));
                        this.selected = false;
                        return;
                    } else {
                        // Entries for files with a backup requirement are stored with true, others
                        // with false.
                        GfxFilesAdapter.selectedFiles.add(new GfxSelection(folder, fileName, true));
                        view.setBackground(context.getDrawable(R.drawable.ic_on_switch));
                        this.selected = true;
                        return;
                    }
                }
                // The main file is present but the backup is missing, so the sheet offers the
                // additional resources.
                showDownloadSheet(data, i, true);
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
        // The main file is missing, so the sheet offers the file itself, whatever its backup
        // state.
        showDownloadSheet(data, i, false);
    }

    /**
     * Builds the download bottom sheet into the static DownloadDialogState fields, replacing any
     * earlier one; additional chooses between backupName and link as the source.
     */
    public final void showDownloadSheet(GfxFile gfxFile, int i, boolean additional) {
        // Only checks that an active network exists, not that it reaches the internet; with none,
        // only a toast is shown.
        boolean connected = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo() != null;
        if (connected) {
            DownloadDialogState.dialog = new BottomSheetDialog(context, R.style.BottomSheetTheme);
            // Not cancelable, so back press and outside taps leave it open.
            DownloadDialogState.dialog.setCancelable(false);
            DownloadDialogState.dialog.setDismissWithAnimation(true);
            View view = LayoutInflater.from(context).inflate(R.layout.bottomsheet_ask_download, null, false);
            // missingId tracks the lookup in progress, so the exception below names the first
            // absent view.
            int missingId = R.id.addition_requirements;
            CardView addRequirements = (CardView) ViewBindings.findChildViewById(view, R.id.addition_requirements);
            if (addRequirements != null) {
                missingId = R.id.close_button;
                Button closeButton = (Button) ViewBindings.findChildViewById(view, R.id.close_button);
                if (closeButton != null) {
                    missingId = R.id.download_button;
                    MaterialButton downloadButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.download_button);
                    if (downloadButton != null) {
                        missingId = R.id.imageView5;
                        ImageView imgView = (ImageView) ViewBindings.findChildViewById(view, R.id.imageView5);
                        if (imgView != null) {
                            missingId = R.id.main_layout;
                            ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.main_layout);
                            if (layout != null) {
                                missingId = R.id.progressBar2;
                                ProgressBar progressBar1 = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar2);
                                if (progressBar1 != null) {
                                    missingId = R.id.sub_text;
                                    TextView tv = (TextView) ViewBindings.findChildViewById(view, R.id.sub_text);
                                    if (tv != null) {
                                        missingId = R.id.textView9;
                                        TextView tv2 = (TextView) ViewBindings.findChildViewById(view, R.id.textView9);
                                        if (tv2 != null) {
                                            missingId = R.id.title_text;
                                            TextView tv3 = (TextView) ViewBindings.findChildViewById(view, R.id.title_text);
                                            if (tv3 != null) {
                                                DownloadDialogState.binding = new BottomSheetBinding((ConstraintLayout) view, addRequirements, closeButton, downloadButton, imgView, layout, progressBar1, tv, tv2, tv3);
                                                DownloadDialogState.dialog.setContentView((ConstraintLayout) view);
                                                if (additional) {
                                                    // Only the additional sheet changes the title; the
                                                    // other keeps the layout's text.
                                                    DownloadDialogState.source = gfxFile.backupName;
                                                    DownloadDialogState.binding.titleText.setText("Additional Resources");
                                                } else {
                                                    DownloadDialogState.source = gfxFile.link;
                                                }
                                                DownloadDialogState.binding.downloadButton.setOnClickListener(new DownloadClickListener(i, context, gfxFile, additional));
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
        Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final int getItemCount() {
        return this.files.size();
    }

    @Override
    public final long getItemId(int i) {
        // Rows have no stable ids.
        return RecyclerView.NO_ID;
    }

    @Override
    public final int getItemViewType(int i) {
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        GfxFileViewHolder gfxFileViewHolder = (GfxFileViewHolder) viewHolder;
        // write into the views of the holder being bound, not the last one created
        this.binding = gfxFileViewHolder.binding;
        GfxFile gfxFile = (GfxFile) this.files.get(i);
        this.binding.fileTitle.setText(gfxFile.fileName);
        this.binding.fileDescription.setText(gfxFile.description);
        // For example, extension "ini" shows as ".INI".
        this.binding.fileExtension.setText(("." + gfxFile.extension).toUpperCase());
        this.binding.gameCompatible.setText(gfxFile.gameCompatible);
        // Shows the requirements card while a backup is needed and not yet on disk; fileName, not
        // backupName, names the expected file.
        if (!gfxFile.backupName.equals("null") && !new File("/storage/emulated/0/Android/data/com.belvovo.gfx.lite/files/Backup/" + gfxFile.fileName).exists()) {
            this.binding.additionRequirements.setVisibility(View.VISIBLE);
        } else {
            // A reused row may still show the card of the file it held before.
            this.binding.additionRequirements.setVisibility(View.GONE);
        }
        // The premium badge shows only while c_2.c is false and the tier is premium.
        if (!com.bumptech.glide.c_2.c && gfxFile.tier.equals("premium")) {
            this.binding.premiumBadge.setVisibility(View.VISIBLE);
        } else {
            this.binding.premiumBadge.setVisibility(View.GONE);
        }
        // The switch follows this file's entry in selectedFiles, not the row's last file.
        this.binding.applyButton.setBackground(this.context.getDrawable(GfxFilesAdapter.selectedFiles.stream().anyMatch(new ConfigFilePredicate(gfxFile, 0)) ? R.drawable.ic_on_switch : R.drawable.ic_off_switch));
        this.binding.moreSettings.setOnClickListener(new CardClickListener(3, this, gfxFile));
        // Argument order puts this adapter in holder and the view holder in context, as
        // ActionClickListener type 0 expects.
        this.binding.applyButton.setOnClickListener(new ActionClickListener(this, gfxFile, gfxFileViewHolder, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gfx_files_list, viewGroup, false);
        // Every listed view must exist, including some the binding doesn't keep; the first null
        // one is named in the exception.
        int missingId = R.id.addition_requirements;
        CardView addRequirements = (CardView) ViewBindings.findChildViewById(view, R.id.addition_requirements);
        if (addRequirements != null) {
            missingId = R.id.apply_button;
            Button applyBtn = (Button) ViewBindings.findChildViewById(view, R.id.apply_button);
            if (applyBtn != null) {
                missingId = R.id.constraintLayout2;
                ConstraintLayout layout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.constraintLayout2);
                if (layout2 != null) {
                    missingId = R.id.file_description;
                    TextView tv = (TextView) ViewBindings.findChildViewById(view, R.id.file_description);
                    if (tv != null) {
                        missingId = R.id.file_extension;
                        TextView tv2 = (TextView) ViewBindings.findChildViewById(view, R.id.file_extension);
                        if (tv2 != null) {
                            missingId = R.id.file_title;
                            TextView tv3 = (TextView) ViewBindings.findChildViewById(view, R.id.file_title);
                            if (tv3 != null) {
                                missingId = R.id.game_compatible;
                                MaterialTextView tv4 = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.game_compatible);
                                if (tv4 != null) {
                                    missingId = R.id.materialCardView;
                                    MaterialCardView mcv = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.materialCardView);
                                    if (mcv != null) {
                                        missingId = R.id.materialCardView2;
                                        MaterialCardView mcv2 = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.materialCardView2);
                                        if (mcv2 != null) {
                                            missingId = R.id.more_settings;
                                            ImageView moreSettings = (ImageView) ViewBindings.findChildViewById(view, R.id.more_settings);
                                            if (moreSettings != null) {
                                                missingId = R.id.premium_badge;
                                                ConstraintLayout badge = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.premium_badge);
                                                if (badge != null) {
                                                    missingId = R.id.textView17;
                                                    TextView tv5 = (TextView) ViewBindings.findChildViewById(view, R.id.textView17);
                                                    if (tv5 != null) {
                                                        missingId = R.id.textView9;
                                                        TextView tv6 = (TextView) ViewBindings.findChildViewById(view, R.id.textView9);
                                                        if (tv6 != null) {
                                                            this.binding = new GfxFileBinding((ConstraintLayout) view, addRequirements, applyBtn, tv, tv2, tv3, tv4, moreSettings, badge);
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
