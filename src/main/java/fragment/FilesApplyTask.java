package fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import app.ui.list.GfxFilesAdapter;
import com.belvovo.gfx.lite.utils.AppTask;
import config.GameConfig;
import files.FileOperations;
import model.FileEntry;
import model.GfxSelection;

/**
 * Writes each selected downloaded file into its game folder, records it for the overlays, then
 * posts AppTask kind 21 (close the progress dialog, the button moves on).
 */
public final class FilesApplyTask implements Runnable {
    public final FilesFragment fragment;

    public FilesApplyTask(FilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        for (Object item : GfxFilesAdapter.selectedFiles) {
            GfxSelection selection = (GfxSelection) item;
            try {
                DocumentFile folder = gameFolder(fragment.context, selection.fileName);
                new FileOperations(fragment.context, folder).apply(
                        new File("/storage/emulated/0/Android/data/com.belvovo.gfx.lite/files/Files/" + selection.fileName),
                        selection.fileName, selection.additional);
                FilesFragment.pendingFiles.add(new FileEntry(folder, selection.fileName));
            } catch (Exception e) {
                // A file that can't be written is left out; the others still go.
                e.printStackTrace();
            }
        }
        new Handler(Looper.getMainLooper()).post(new AppTask(this, 21));
    }

    /** The game's Saved folder below the granted data tree, and in it the one the extension names. */
    static DocumentFile gameFolder(Context context, String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        DocumentFile folder = DocumentFile.fromTreeUri(context,
                Uri.parse(context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString(GameConfig.dataTreeKey, "")));
        folder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? folder.findFile("files") : folder.findFile(GameConfig.gamePackage).findFile("files");
        folder = folder.findFile("UE4Game").findFile("ShadowTrackerExtra").findFile("ShadowTrackerExtra").findFile("Saved");
        switch (extension) {
            case "sav":
                return folder.findFile("SaveGames");
            case "pak":
                return folder.findFile("Paks");
            case "ini":
                return folder.findFile("Config").findFile("Android");
            default:
                return folder;
        }
    }
}
