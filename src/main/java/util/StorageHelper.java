package util;

import android.content.Context;
import android.os.Environment;

/**
 * Storage checks made before the folder picker is shown.
 */
public final class StorageHelper {
    private StorageHelper() {
    }

    /** Whether the shared storage holding Android/data and Android/obb is mounted and writable. */
    public static boolean canRequestAccess(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
