/*
 * Checks the two overlay services that revert files applied by the Files page: the crosshair one,
 * and the foreground one started from the Files page's launch button. setUp puts a stock
 * UserCustom.ini and an empty Paks folder on device storage and stores the data tree URI under
 * GameConfig.dataTreeKey. It also puts the replacement files in a temporary downloads folder and
 * clears the static pending list and adapter selection. applyAsFilesPage repeats the Files page's
 * apply by writing through FileOperations and recording a FileEntry in FilesFragment.pendingFiles,
 * whose order matches the overlay lists' positions here. Reverts finish off the main thread, so
 * windows() and waitForClose poll the overlay windows.
 */
package com.belvovo.gfx.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.android.externalstorage.ExternalStorageProvider;
import com.belvovo.gfx.lite.crosshair.DrawCrosshairService;
import com.belvovo.gfx.lite.drawoverapps.DrawForegroundService;

import app.ui.list.GfxFilesAdapter;
import config.GameConfig;
import files.FileOperations;
import fragment.FilesFragment;
import model.FileEntry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {

    private static final String GAME = "com.tencent.ig";
    private static final String SAVED = "Android/data/" + GAME + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/";
    private static final String INI = "UserCustom.ini";
    private static final String PAK = "map_notbasicin_1.9.0.16100.pak";

    private Context context;
    private File config, paks, downloads;

    @Before
    public void setUp() throws Exception {
        // The game's folders under the device storage, one stock file in them, the data tree granted.
        ExternalStorageProvider.root = null;
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
        File storage = Environment.getExternalStorageDirectory();
        config = new File(storage, SAVED + "Config/Android");
        paks = new File(storage, SAVED + "Paks");
        assertTrue(config.mkdirs() && paks.mkdirs());
        write(new File(config, INI), "stock");
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Android/data/" + GAME);
        // The stored tree is the game's Android/data folder; applyAsFilesPage walks down from it
        // by name.
        context.getSharedPreferences("MySharedPref", 0).edit().putString(GameConfig.dataTreeKey, tree.toString()).apply();
        downloads = Files.createTempDirectory("downloads").toFile();
        write(new File(downloads, INI), "applied");
        write(new File(downloads, PAK), "pak");
        // Cleared so each test starts with no pending files left over from an earlier test.
        FilesFragment.pendingFiles.clear();
        // The Files page's selections, as its list's adapter leaves them.
        GfxFilesAdapter.selectedFiles = new ArrayList();
    }

    /** What the Files page's apply does for one file: write it into its game folder and record it. */
    private void applyAsFilesPage(String name, String sub) {
        // The tree's own document is the package folder, so its first step is "files". Each path
        // part is then looked up in turn; a missing folder gives null and fails the test at the
        // next lookup.
        DocumentFile folder = DocumentFile.fromTreeUri(context, Uri.parse(
                context.getSharedPreferences("MySharedPref", 0).getString(GameConfig.dataTreeKey, ""))).findFile("files");
        for (String part : ("UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/" + sub).split("/")) {
            folder = folder.findFile(part);
        }
        new FileOperations(context, folder).apply(new File(downloads, name), name, false);
        // Recording the entry is what makes the file show up in the overlays' lists and lets them
        // revert it.
        FilesFragment.pendingFiles.add(new FileEntry(folder, name));
    }

    /**
     * The INI overwrites the stock one, while the pak is new, since Paks starts empty; the revert
     * tests depend on that difference.
     */
    private void applyBoth() throws Exception {
        applyAsFilesPage(INI, "Config/Android");
        applyAsFilesPage(PAK, "Paks");
        assertEquals("applied", read(new File(config, INI)));
        assertEquals("pak", read(new File(paks, PAK)));
    }

    /** The Files page after its apply: its "LAUNCH GAME" button launches the game and starts the overlay. */
    private ServiceController<DrawForegroundService> launchFromFilesPage() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FilesFragment()).commitNow();
        FilesFragment.binding.actionButton.setText("LAUNCH GAME");
        FilesFragment.binding.actionButton.performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(DrawForegroundService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(DrawForegroundService.class, started).create();
    }

    /** The overlay windows shown, not the activities' own. */
    private static List<View> windows() {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews().stream().filter(view ->
                ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).toList();
    }

    private static void pick(View overlay, int listId, int position) {
        ListView list = overlay.findViewById(listId);
        // performItemClick needs a row view, so one is built from the adapter for that position;
        // the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Lets the revert thread run and its posts to the main thread land, until the window is gone. */
    private static void waitForClose() throws InterruptedException {
        for (int i = 0; i < 250 && !windows().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void crosshairRevertsThePickedFileAndCloses() throws Exception {
        applyBoth();
        Service service = Robolectric.buildService(DrawCrosshairService.class).create().get();
        View overlay = windows().get(0);
        pick(overlay, R.id.crosshair_files, 0);
        overlay.findViewById(R.id.apply).performClick();
        // While the revert runs, the progress bar replaces the apply button.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.apply).getVisibility());
        waitForClose();

        // Only position 0, the INI, was picked, so the INI is back to stock and the pak is
        // untouched. The whole pending list is nonetheless empty afterwards.
        assertEquals("stock", read(new File(config, INI)));
        assertEquals("pak", read(new File(paks, PAK)));
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("Files Reverted Successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(FilesFragment.pendingFiles.isEmpty());
    }

    @Test
    public void foregroundDeletesAFileTheGameDidNotHave() throws Exception {
        applyBoth();
        launchFromFilesPage();
        View overlay = windows().get(0);
        pick(overlay, R.id.foreground_files, 1);
        overlay.findViewById(R.id.apply).performClick();
        waitForClose();

        // Position 1 is the pak, which did not exist before the apply, so reverting it deletes the
        // file.
        assertFalse(new File(paks, PAK).exists());
        assertEquals("applied", read(new File(config, INI)));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void nothingAppliedSaysSomethingWentWrongAndHides() {
        // With nothing pending, apply shows an error toast and the service hides its window and
        // stops itself.
        Service service = Robolectric.buildService(DrawCrosshairService.class).create().get();
        windows().get(0).findViewById(R.id.apply).performClick();
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aSecondApplyStillRevertsToTheStockFile() throws Exception {
        applyBoth();
        write(new File(downloads, INI), "applied again");
        // The pending list now holds three entries: INI, pak, INI. Reverting position 0 must
        // restore the original stock text, not the first applied one.
        applyAsFilesPage(INI, "Config/Android");
        launchFromFilesPage();
        View overlay = windows().get(0);
        pick(overlay, R.id.foreground_files, 0);
        overlay.findViewById(R.id.apply).performClick();
        waitForClose();
        assertEquals("stock", read(new File(config, INI)));
    }

    @Test
    public void closeHidesWithoutTouchingFiles() throws Exception {
        applyBoth();
        Service service = Robolectric.buildService(DrawCrosshairService.class).create().get();
        pick(windows().get(0), R.id.crosshair_files, 0);
        // Close hides the overlay and stops the service, but leaves the applied files and both
        // pending entries as they were.
        windows().get(0).findViewById(R.id.close).performClick();
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("applied", read(new File(config, INI)));
        assertEquals(2, FilesFragment.pendingFiles.size());
    }

    @Test
    public void stoppedServicesTakeTheirOverlaysAway() {
        // Destroying either service removes its overlay window.
        launchFromFilesPage().destroy();
        assertTrue(windows().isEmpty());
        Robolectric.buildService(DrawCrosshairService.class).create().destroy();
        assertTrue(windows().isEmpty());
    }

    private static void write(File file, String text) throws Exception {
        // Written and read as UTF-8 on both sides, so the text compares exactly.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
