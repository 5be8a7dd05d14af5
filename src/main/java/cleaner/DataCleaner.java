package cleaner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvovo.gfx.lite.R;

import java.io.File;

import config.GameConfig;
import fragment.FilesFragment;

/**
 * Below Android 13: clears the selected game's cache folder so it reads the applied files, then
 * the Files page's button reads LAUNCH GAME.
 */
public final class DataCleaner {
    static File cacheFolder;

    public DataCleaner(Context context) {
        cacheFolder = new File("/storage/emulated/0/Android/data/" + GameConfig.gamePackage + "/cache");
    }

    public static void start(Context context) {
        new Thread(() -> {
            delete(cacheFolder);
            new Handler(Looper.getMainLooper()).post(() -> {
                FilesFragment.binding.actionButton.setText("LAUNCH GAME");
                FilesFragment.binding.actionButton.setTextColor(context.getColor(R.color.primary));
            });
        }).start();
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
