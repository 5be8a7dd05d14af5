package sync;

import android.content.Context;
import android.view.View;

import com.belvovo.gfx.lite.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import app.ui.list.GfxFilesAdapter;
import fragment.FilesFragment;
import model.GfxFile;

/**
 * The list of files from the files server and the adapter that shows it on the Files page.
 */
public final class GfxFiles {
    public static ArrayList<GfxFile> files;
    public static GfxFilesAdapter adapter;

    private GfxFiles() {
    }

    /** The list's address: the "files_server" setting, else @string/files_server. */
    public static String address(Context context) {
        return context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString("files_server", context.getString(R.string.files_server));
    }

    /** Reads the list (a JSON array of files) from the files server. */
    public static ArrayList<GfxFile> load(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new ArrayList<>(Arrays.asList(new Gson().fromJson(reader, GfxFile[].class)));
        } finally {
            connection.disconnect();
        }
    }

    /** Puts the loaded list into the Files page's list, once both are there. */
    public static void show() {
        if (files == null || FilesFragment.binding == null) {
            return;
        }
        adapter = new GfxFilesAdapter(FilesFragment.binding.root.getContext(), files);
        FilesFragment.binding.filesList.setAdapter(adapter);
        FilesFragment.binding.loading.setVisibility(View.GONE);
    }
}
