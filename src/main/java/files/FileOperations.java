package files;

import android.content.Context;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a file into a game folder and takes it back out again: apply keeps what the file
 * replaces, revert puts that back, cleanup drops what was kept.
 */
public final class FileOperations {
    /**
     * Additional resources are downloaded here; for such files this copy is the state to go back to.
     */
    public static final String BACKUP = "/storage/emulated/0/Android/data/com.belvovo.gfx.lite/files/Backup/";

    public final Context context;
    public final DocumentFile folder;

    public FileOperations(Context context, DocumentFile folder) {
        this.context = context;
        this.folder = folder;
    }

    /**
     * Writes source over folder/name. The first apply of a name keeps the file it replaces (or notes
     * that there was none), so later applies never keep an applied file.
     */
    public final void apply(File source, String name, boolean additional) {
        try {
            DocumentFile current = folder.findFile(name);
            File kept = kept(context, name);
            File created = new File(context.getExternalFilesDir("Reverts/Created"), name);
            if (!additional && !kept.exists() && !created.exists()) {
                if (current != null) {
                    copy(context.getContentResolver().openInputStream(current.getUri()), new FileOutputStream(kept));
                } else {
                    created.createNewFile();
                }
            }
            DocumentFile target = current != null ? current : folder.createFile("application/octet-stream", name);
            copy(new FileInputStream(source), context.getContentResolver().openOutputStream(target.getUri(), "wt"));
        } catch (Exception e) {
            Log.d("alex", "apply " + name + ": " + e.getMessage());
        }
    }

    /**
     * Puts folder/name back as it was before the apply: the kept copy is written back, and a file
     * that was not there before is deleted.
     */
    public final void revert(String name, boolean additional) {
        try {
            File kept = additional ? new File(BACKUP, name) : kept(context, name);
            DocumentFile current = folder.findFile(name);
            if (kept.exists()) {
                DocumentFile target = current != null ? current : folder.createFile("application/octet-stream", name);
                copy(new FileInputStream(kept), context.getContentResolver().openOutputStream(target.getUri(), "wt"));
            } else if (current != null) {
                current.delete();
            }
        } catch (Exception e) {
            Log.d("alex", "revert " + name + ": " + e.getMessage());
        }
    }

    /**
     * Drops what apply kept for name; a downloaded backup (additional) stays.
     */
    public final void cleanup(String name, boolean additional) {
        if (!additional) {
            kept(context, name).delete();
            new File(context.getExternalFilesDir("Reverts/Created"), name).delete();
        }
    }

    /**
     * Drops everything apply kept. Below API 33 the apply clears the game's data afterwards, so the
     * kept copies of files no longer listed are of no use.
     */
    public static void cleanupLegacy(Context context) {
        delete(context.getExternalFilesDir("Reverts"));
    }

    private static File kept(Context context, String name) {
        return new File(context.getExternalFilesDir("Reverts"), name);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in; OutputStream output = out) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
    }
}
