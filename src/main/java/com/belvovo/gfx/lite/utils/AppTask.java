/*
 * Runs one of several small jobs picked by an integer code, each working on a differently typed
 * target object and on static state shared with other classes, such as selection lists, view
 * bindings and download progress. The file jobs delete one save, config or package file through a
 * storage-access tree, or revert and clean every selected overlay entry. The UI jobs fill the
 * add-apps list, wire the plan buttons, report download progress and update the files screen's
 * action button. The overlay jobs post UI tasks to the main looper before and after clearing the
 * shared selections.
 */
package com.belvovo.gfx.lite.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvovo.gfx.lite.R;
import com.belvovo.gfx.lite.Home;
import com.belvovo.gfx.lite.views.activity.Subscription;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.ui.list.ActionClickListener;
import app.ui.list.AddAppsAdapter;
import app.ui.list.GfxFilesAdapter;
import android.transition.AutoTransition;
import ads.InterstitialHelper;
import android.transition.TransitionManager;
import cleaner.DataCleaner;
import androidx.documentfile.provider.DocumentFile;
import crosshair.CrosshairOverlay;
import crosshair.CrosshairUiTask;
import download.DownloadDialogState;
import files.FileOperations;
import foreground.ForegroundOverlay;
import foreground.ForegroundUiTask;
import app.ui.AddAppsFragment;
import fragment.FilesApplyTask;
import fragment.FilesFragment;
import model.FileEntry;
import plans.PlanClickListener;
import sync.GfxFiles;
import sync.OnlineSyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs one of several small tasks, selected by {@link #kind}, against the object held in
 * {@link #target}.
 */
public final class AppTask implements Runnable {
    /**
     * Selects the branch in run(): 13 to 19 and 21 are handled, and any other value returns
     * without doing anything.
     */
    public final int kind;
    /**
     * Its runtime type must match the kind: an ActionClickListener for 13 to 15, a
     * CorruptFileDownloadTask for 16, an InstalledAppsTask for 17, a Subscription for 19 and a
     * FilesApplyTask for 21. Kind 18 ignores it, and a mismatch throws ClassCastException at the
     * cast.
     */
    public final Object target;

    public AppTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Deletes the file named by the listener's payload from the game data folder, reached
            // from the tree URI saved in shared preferences.
            case 13: {
                ActionClickListener listener = (ActionClickListener) target;
                Context context = (Context) listener.context;
                String fileName = (String) listener.payload;
                DocumentFile folder = null;
                try {
                    // The extension is the text after the last dot, so "user.ini" gives "ini". A
                    // name without a dot yields the whole name, which matches no case below.
                    String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                    folder = DocumentFile.fromTreeUri(context,
                            Uri.parse(context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE)
                                    .getString(config.GameConfig.dataTreeKey, "")));
                    // From API 33 (TIRAMISU) the granted tree is searched for "files" directly;
                    // below that, the package folder is looked up first. Any lookup that returns
                    // null throws here and is caught below.
                    folder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            ? folder.findFile("files")
                            : folder.findFile(config.GameConfig.gamePackage).findFile("files");
                    folder = folder.findFile("UE4Game").findFile("ShadowTrackerExtra").findFile("ShadowTrackerExtra")
                            .findFile("Saved");
                    // An extension other than these three leaves the folder at "Saved".
                    switch (extension) {
                        case "sav":
                            folder = folder.findFile("SaveGames");
                            break;
                        case "pak":
                            folder = folder.findFile("Paks");
                            break;
                        case "ini":
                            folder = folder.findFile("Config").findFile("Android");
                            break;
                    }
                } catch (Exception e) {
                    // A missing folder on the way leaves none, so nothing in a higher one is deleted.
                    folder = null;
                }
                // If the folder is null or the file is absent, the resulting exception is
                // swallowed and nothing is deleted.
                try {
                    if (folder.findFile(fileName).exists()) {
                        DocumentFile file = folder.findFile(fileName);
                        // Deletion goes through DocumentsContract and the content resolver because
                        // the folder is a storage-access document, not a plain path.
                        DocumentsContract.deleteDocument(context.getContentResolver(), file.getUri());
                    }
                } catch (Exception e) {}
                return;
            }
            // For each selected crosshair entry, revert and then cleanup run on that entry's
            // folder with its name.
            case 14: {
                for (int index = 0; index < CrosshairOverlay.selectedItems.size(); index++) {
                    ActionClickListener listener = (ActionClickListener) target;
                    new FileOperations((Context) listener.context,
                            ((FileEntry) CrosshairOverlay.selectedItems.get(index)).folder)
                            .revert(((FileEntry) CrosshairOverlay.selectedItems.get(index)).name, false);
                    new FileOperations((Context) listener.context,
                            ((FileEntry) CrosshairOverlay.selectedItems.get(index)).folder)
                            .cleanup(((FileEntry) CrosshairOverlay.selectedItems.get(index)).name, false);
                }
                // Below API 33, one extra legacy cleanup runs after all entries are processed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    FileOperations.cleanupLegacy((Context) ((ActionClickListener) target).context);
                }
                // UI task 0 is queued before the three shared selection lists are cleared and task
                // 1 after; both run on the main thread in that order.
                new Handler(Looper.getMainLooper()).post(new CrosshairUiTask(this, 0));
                GfxFilesAdapter.selectedFiles.clear();
                FilesFragment.pendingFiles.clear();
                CrosshairOverlay.selectedItems.clear();
                new Handler(Looper.getMainLooper()).post(new CrosshairUiTask(this, 1));
                return;
            }
            // Same steps as kind 14, but on the foreground overlay's selection and with its own UI
            // tasks.
            case 15: {
                for (int index = 0; index < ForegroundOverlay.selectedItems.size(); index++) {
                    ActionClickListener listener = (ActionClickListener) target;
                    new FileOperations((Context) listener.context,
                            ((FileEntry) ForegroundOverlay.selectedItems.get(index)).folder)
                            .revert(((FileEntry) ForegroundOverlay.selectedItems.get(index)).name, false);
                    new FileOperations((Context) listener.context,
                            ((FileEntry) ForegroundOverlay.selectedItems.get(index)).folder)
                            .cleanup(((FileEntry) ForegroundOverlay.selectedItems.get(index)).name, false);
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    FileOperations.cleanupLegacy((Context) ((ActionClickListener) target).context);
                }
                new Handler(Looper.getMainLooper()).post(new ForegroundUiTask(this, 0));
                GfxFilesAdapter.selectedFiles.clear();
                FilesFragment.pendingFiles.clear();
                ForegroundOverlay.selectedItems.clear();
                new Handler(Looper.getMainLooper()).post(new ForegroundUiTask(this, 1));
                return;
            }
            case 16:
                // At 100 the finished download is moved under the app's external files folder at
                // subDir plus title. Below that, the dialog shows the number with a percent sign,
                // so 42 becomes "42%".
                if (CorruptFileDownloadTask.progress == 100) {
                    CorruptFileDownloadTask task = (CorruptFileDownloadTask) target;
                    if (task.corruptFile.exists()) {
                        task.corruptFile.renameTo(new File("/storage/emulated/0/Android/data/com.belvovo.gfx.lite/files/"
                                + task.subDir + CorruptFileDownloadTask.title));
                    }
                    GfxFilesAdapter adapter = GfxFiles.adapter;
                } else {
                    DownloadDialogState.binding.progressText.setText(CorruptFileDownloadTask.progress + "%");
                }
                return;
            // Publishes the installed-apps list gathered by the task to the fragment and swaps the
            // loading shimmer for the list.
            case 17: {
                ArrayList apps = (ArrayList) ((InstalledAppsTask) target).sink;
                AddAppsFragment.apps = apps;
                ((RecyclerView) AddAppsFragment.binding.recyclerView).setLayoutManager(new LinearLayoutManager(AddAppsFragment.context, 1, false));
                ((RecyclerView) AddAppsFragment.binding.recyclerView).setItemViewCacheSize(apps.size());
                ((RecyclerView) AddAppsFragment.binding.recyclerView)
                        .setAdapter(new AddAppsAdapter(AddAppsFragment.context, apps));
                // The delayed transition must start before the visibility changes so that the
                // shimmer-to-list swap animates.
                TransitionManager.beginDelayedTransition((ConstraintLayout) AddAppsFragment.binding.adContainer, new AutoTransition());
                ((ShimmerFrameLayout) AddAppsFragment.binding.shimmer).setVisibility(View.INVISIBLE);
                ((RecyclerView) AddAppsFragment.binding.recyclerView).setVisibility(View.VISIBLE);
                return;
            }
            case 18:
                // "connectivity" is the connectivity service; sync starts only when an active
                // network is reported.
                if (((ConnectivityManager) com.belvovo.gfx.lite.Home.homeInstance.getSystemService("connectivity"))
                        .getActiveNetworkInfo() != null) {
                    new OnlineSyncTask().execute(new String[0]);
                }
                return;
            // Gives the weekly, one-month and three-month plan layouts click listeners with
            // indices 0, 1 and 2.
            case 19: {
                Subscription subscription = (Subscription) target;
                subscription.weeklyLayout.setOnClickListener(new PlanClickListener(subscription, 0));
                subscription.oneMonthLayout.setOnClickListener(new PlanClickListener(subscription, 1));
                subscription.threeMonthsLayout.setOnClickListener(new PlanClickListener(subscription, 2));
                return;
            }
            case 21: {
                // The button text acts as state: an interstitial is shown only when it is not yet
                // "LAUNCH GAME" and an ad has been loaded.
                boolean launchReady = FilesFragment.binding.actionButton.getText().equals("LAUNCH GAME");
                if (!launchReady) {
                    InterstitialHelper helper = ((FilesApplyTask) target).fragment.interstitialHelper;
                    InterstitialAd ad = InterstitialHelper.interstitialAd;
                    if (ad != null) {
                        ad.show(helper.activity);
                    }
                }
                FilesApplyTask task = (FilesApplyTask) target;
                task.fragment.dialog.dismiss();
                // Below API 33 the app data is cleared next. From API 33 the button switches
                // straight to "LAUNCH GAME", so a later run skips the ad.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    FilesFragment.binding.actionButton.setText("CLEARING DATA");
                    new DataCleaner(task.fragment.context);
                    DataCleaner.start(task.fragment.context);
                } else {
                    FilesFragment.binding.actionButton.setText("LAUNCH GAME");
                    FilesFragment.binding.actionButton.setTextColor(task.fragment.context.getColor(R.color.primary));
                }
                return;
            }
        }
    }
}
