package sync;

import android.content.Context;
import android.os.AsyncTask;

import com.belvovo.gfx.lite.Home;

import java.io.IOException;
import java.util.ArrayList;

import model.GfxFile;

/**
 * Loads the list of files from the files server and shows it on the Files page.
 */
public final class OnlineSyncTask extends AsyncTask<String, Void, ArrayList<GfxFile>> {
    public final Context context = Home.homeInstance;

    @Override
    protected ArrayList<GfxFile> doInBackground(String... strings) {
        try {
            return GfxFiles.load(GfxFiles.address(context));
        } catch (IOException e) {
            // No list this time: the page keeps its loading bar until the next start.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<GfxFile> list) {
        if (list != null) {
            GfxFiles.files = list;
            GfxFiles.show();
        }
    }
}
