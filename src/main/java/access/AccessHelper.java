package access;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import config.GameConfig;

/**
 * Tells the user how a folder pick went: granted, or the wrong folder with the one to pick.
 */
public final class AccessHelper {
    public static Context context;

    public AccessHelper(Context context) {
        AccessHelper.context = context;
    }

    public static void onFolderGranted() {
        Toast.makeText(context, "Folder access granted", Toast.LENGTH_SHORT).show();
    }

    /** key is GameConfig.dataTreeKey or obbTreeKey: the folder that was asked for. */
    public static void onWrongFolder(Context context, String key) {
        String folder = key.equals(GameConfig.obbTreeKey) ? "Android/obb" : "Android/data";
        // From API 33 on the grant is for the game's own subfolder (see Home.onActivityResult).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) folder += "/" + GameConfig.gamePackage;
        Toast.makeText(context, "Wrong folder selected. Select " + folder + " and tap \"Use this folder\"",
                Toast.LENGTH_LONG).show();
    }
}
