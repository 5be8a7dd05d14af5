/*
 * Click handler that switches the shared download dialog from its prompt to a progress view. It
 * then starts a CorruptFileDownloadTask for the chosen GfxFile, passing along its index, context
 * and wifi-only flag.
 */
package ui;

import android.content.Context;
import android.view.View;

import com.belvovo.gfx.lite.utils.CorruptFileDownloadTask;

import android.transition.TransitionManager;
import android.transition.AutoTransition;

import model.GfxFile;

import download.DownloadDialogState;

public final class DownloadClickListener implements View.OnClickListener {
    public final Context context;
    public final GfxFile item;
    public final int index;
    public final boolean wifiOnly;

    public DownloadClickListener(int index, Context context, GfxFile gfxFile, boolean wifiOnly) {
        this.item = gfxFile;
        this.context = context;
        this.index = index;
        this.wifiOnly = wifiOnly;
    }

    @Override
    public final void onClick(View view) {
        // The delayed transition must begin before the visibility changes so that they animate
        // together.
        TransitionManager.beginDelayedTransition(DownloadDialogState.binding.rootLayout, new AutoTransition());
        // INVISIBLE keeps the hidden views' space, so the layout does not shift when the progress
        // bar appears.
        DownloadDialogState.binding.messageText.setVisibility(View.INVISIBLE);
        DownloadDialogState.binding.downloadButton.setVisibility(View.INVISIBLE);
        DownloadDialogState.binding.cancelButton.setVisibility(View.INVISIBLE);
        DownloadDialogState.binding.progressBar.setVisibility(View.VISIBLE);
        DownloadDialogState.binding.progressText.setText("0%");
        // The file name goes both to the constructor and to execute. DownloadDialogState.binding
        // and source are read without null checks, so both must be set before any click.
        new CorruptFileDownloadTask(DownloadDialogState.source, this.item.fileName, this.context, this.index, this.wifiOnly).execute(this.item.fileName);
    }
}
