/*
 * Drives the files screen end to end under Robolectric. Each test attaches the fragment to a bare
 * activity, syncs its list from a local FilesServer, then clicks rows, the download sheet and the
 * action button, and checks the files on the emulated primary storage. Two shadows make the device
 * behave like a real one: the download manager answers queries with a snapshot cursor, and the
 * context puts external files under /storage/emulated/0/Android/data/<package>/files.
 * ExternalStorageProvider serves that same folder for the granted tree URIs. Downloads never
 * finish on their own: completeDownload fetches the requested URL, writes it to the request's
 * destination and marks it successful.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.list.GfxFileViewHolder;
import app.ui.list.GfxFilesAdapter;
import app.ui.list.RestoreDialog;

import com.android.externalstorage.ExternalStorageProvider;
import com.belvovo.gfx.lite.Home;
import com.belvovo.gfx.lite.R;
import com.belvovo.gfx.lite.utils.AppTask;
import com.belvovo.gfx.lite.utils.CorruptFileDownloadTask;
import com.belvovo.gfx.lite.views.activity.Subscription;
import com.google.android.material.button.MaterialButton;

import config.GameConfig;
import download.DownloadDialogState;
import filesserver.FilesServer;
import model.GfxSelection;
import setup.SetupPrompt;
import common.SettingsPrompt;
import sync.GfxFiles;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * row() dereferences the holder at every adapter position, and findViewHolderForAdapterPosition
 * gives null for rows that are not laid out, so the tall screen gives every row room to bind at
 * once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FilesTest.SystemDownloadManager.class, FilesTest.DeviceContext.class}, qualifiers = "w400dp-h2000dp")
public class FilesTest {

    /**
     * As the system's: a query answers a snapshot of the downloads (Robolectric's cursor reads the
     * requests live, and gives sizes only through getLong).
     */
    @Implements(DownloadManager.class)
    public static class SystemDownloadManager extends ShadowDownloadManager {
        /**
         * This shadow is the object that completeDownload synchronizes on, so a query waits until
         * a request's sizes and status are all updated.
         */
        @Implementation
        @Override
        protected synchronized Cursor query(DownloadManager.Query query) {
            // Only these three columns are copied, so getColumnIndex on the snapshot gives -1 for
            // any other column a caller asks for.
            String[] columns = {DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR};
            MatrixCursor snapshot = new MatrixCursor(columns);
            try (Cursor live = super.query(query)) {
                while (live.moveToNext()) {
                    // The sizes are read with getLong, the only getter the live cursor answers
                    // them through. They are stored as Long objects, so the MatrixCursor also
                    // answers getInt or getString for them.
                    snapshot.addRow(new Object[]{live.getInt(live.getColumnIndex(columns[0])),
                            live.getLong(live.getColumnIndex(columns[1])), live.getLong(live.getColumnIndex(columns[2]))});
                }
            }
            // The try block closes the live cursor before the copy is returned, so the caller's
            // rows no longer change while the test updates a request.
            return snapshot;
        }
    }

    /** An app's external files folder where a device has it: <storage>/Android/data/<package>/files/<type>. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class DeviceContext extends ShadowContextImpl {
        @Implementation
        @Override
        protected File getExternalFilesDir(String type) {
            // The path is rooted at Environment.getExternalStorageDirectory(), which setUp points
            // at SD, so the app's files land on the same emulated storage as the game folders.
            File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
            // A null type gives the files folder itself: getExternalFilesDir(null) gives
            // .../files, while "Download" gives .../files/Download.
            dir = type == null ? dir : new File(dir, type);
            // The folder is created on every call, so callers can write into it at once. The
            // mkdirs result is ignored because the folder may already exist.
            dir.mkdirs();
            return dir;
        }
    }

    // The app's paths are fixed to the device's primary storage, so the test uses that folder here.
    private static final File SD = new File("/storage/emulated/0");
    // The test reads downloads and backups from this folder, and tearDown deletes from it, so it
    // must match the folder DeviceContext builds.
    private static final File APP = new File(SD, "Android/data/com.belvovo.gfx.lite/files");
    private static final String GAME = "com.pubg.krmobile";
    private static final File GAME_DATA = new File(SD, "Android/data/" + GAME);
    // Apply writes the selected files into this folder, and restore removes them from it.
    private static final File CONFIG = new File(GAME_DATA, "files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android");
    // The order matters. Entry 0 is a free file with content, 1 is premium, 2 is listed but has no
    // content, and 3 has an additional resource. NAMES.length is also the row count open() waits
    // for.
    private static final String[] NAMES = {"FilesTestSmooth.ini", "FilesTestHdr.ini", "FilesTestGone.ini", "FilesTestUltra.sav"};

    private FilesServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        // The environment and the documents provider both point at SD, so a file reached through a
        // granted tree URI is the same file as the one reached through a File path.
        ShadowEnvironment.setExternalStorageDirectory(SD.toPath());
        ExternalStorageProvider.root = SD;
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
        // mkdirs returns false when the folder is left over from an earlier run, so isDirectory is
        // what lets that case pass.
        assertTrue(CONFIG.mkdirs() | CONFIG.isDirectory());
        new File(APP, "Files").mkdirs();
        new File(APP, "Backup").mkdirs();
        server = new FilesServer(0)
                .add(NAMES[0], "Smooth, 60 FPS", "free", null, "[Smooth]\nfps=60\n")
                .add(NAMES[1], "HDR, extreme", "premium", null, "[Hdr]\n")
                .start();
        // A file the list names but the server does not have.
        server.add(NAMES[2], "Gone", "free", null, null);
        // The fourth argument is null for the other entries. Here it makes the row show its
        // requirements card and later puts "stock sav" into Backup.
        server.add(NAMES[3], "Ultra", "free", "stock sav", "ultra sav");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() creates the activity's views, so they are inflated with
        // the app theme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        // This Home is built but never created or started; open() hands this instance to AppTask.
        Home.homeInstance = Robolectric.buildActivity(Home.class).get();
        // A game chosen, its data and OBB folders granted, the list's address pointing at the stand-in server.
        activity.getSharedPreferences("MySharedPref", 0).edit()
                .putString("files_server", server.base + "/files")
                .putString(GameConfig.dataTreeKey, DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Android/data/" + GAME).toString())
                .putString(GameConfig.obbTreeKey, DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Android/obb/" + GAME).toString())
                .commit();
        GameConfig.gamePackage = GAME;
        // Static state that tests change is reset here, so one test's selection, sheet, progress
        // or pending files cannot carry into the next test.
        com.bumptech.glide.c_2.c = false;
        CorruptFileDownloadTask.progress = 0;
        GfxFiles.files = null;
        DownloadDialogState.dialog = null;
        FilesFragment.pendingFiles.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Each test's downloads, backups and Reverts copies are removed by name, and only for
        // these names.
        for (String name : NAMES) {
            new File(APP, "Files/" + name).delete();
            new File(APP, "Backup/" + name).delete();
            new File(APP, "Reverts/" + name).delete();
            new File(APP, "Reverts/Created/" + name).delete();
        }
        // GAME_DATA contains CONFIG, so the next setUp starts with an empty config folder.
        delete(GAME_DATA);
    }

    @Test
    public void newUserLoadsDownloadsSelectsAppliesLaunchesAndRestores() throws Exception {
        open();
        GfxFileViewHolder smooth = row(NAMES[0]);
        // The label is the file's suffix with its dot, upper-cased: ".ini" becomes ".INI".
        assertEquals(".INI", smooth.binding.fileExtension.getText().toString());
        assertEquals("Smooth, 60 FPS", smooth.binding.fileDescription.getText().toString());
        // Only the entry added with "premium" shows the badge.
        assertEquals(View.GONE, smooth.binding.premiumBadge.getVisibility());
        assertEquals(View.VISIBLE, row(NAMES[1]).binding.premiumBadge.getVisibility());

        // Not downloaded yet: the switch opens the download sheet; download fetches the page, then the file.
        smooth.binding.applyButton.performClick();
        assertTrue(DownloadDialogState.dialog.isShowing());
        DownloadDialogState.binding.downloadButton.performClick();
        // This is checked before completeDownload runs, so the bar shows while the request is
        // still pending.
        assertEquals(View.VISIBLE, DownloadDialogState.binding.progressBar.getVisibility());
        // There is one request because the page is fetched over HTTP directly; only the file goes
        // through the download manager.
        completeDownload(1);
        waitFor(() -> !DownloadDialogState.dialog.isShowing());
        assertEquals("[Smooth]\nfps=60\n", read(new File(APP, "Files/" + NAMES[0])));
        // A hidden download, which the system allows only with this permission.
        assertEquals(2, ((ShadowDownloadManager.ShadowRequest) Shadow.extract(downloads().getRequest(0))).getNotificationVisibility());
        assertTrue(List.of(activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION"));

        // Downloaded: the switch selects it.
        smooth.binding.applyButton.performClick();
        assertEquals(1, GfxFilesAdapter.selectedFiles.size());
        assertEquals(NAMES[0], ((GfxSelection) GfxFilesAdapter.selectedFiles.get(0)).fileName);

        // Apply writes it into the game's Config/Android and records it for the overlays.
        FilesFragment.binding.actionButton.performClick();
        // Apply finishes after the click returns, so the test waits for the label to change rather
        // than checking it at once.
        waitFor(() -> FilesFragment.binding.actionButton.getText().toString().equals("LAUNCH GAME"));
        assertEquals("[Smooth]\nfps=60\n", read(new File(CONFIG, NAMES[0])));
        assertEquals(1, FilesFragment.pendingFiles.size());
        // Its new text colour stays readable on its background.
        MaterialButton button = FilesFragment.binding.actionButton;
        // This compares resolved colours for the button's current state; 0 is only the fallback
        // when the tint list has no entry for that state.
        assertNotEquals(button.getCurrentTextColor(),
                button.getBackgroundTintList().getColorForState(button.getDrawableState(), 0));

        // Then the button launches the game.
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        // Registering an activity with a MAIN/LAUNCHER filter under the game package makes the
        // game look installed and launchable to the package manager.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        FilesFragment.binding.actionButton.performClick();
        // getNextStartedActivity removes the intent it returns from the recorded starts, so later
        // checks see only newer starts.
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // More settings -> restore removes the file from the game folder.
        smooth.binding.moreSettings.performClick();
        RestoreDialog.dialog.findViewById(R.id.restore_button).performClick();
        assertEquals("Settings Restored Successfully!", ShadowToast.getTextOfLatestToast());
        // The toast is checked at once, but the file's removal is waited for because it completes
        // after the click.
        waitFor(() -> !new File(CONFIG, NAMES[0]).exists());
        assertFalse(RestoreDialog.dialog.isShowing());
    }

    @Test
    public void aFileWithAdditionalResourcesNeedsThemDownloadedToBackupToo() throws Exception {
        open();
        GfxFileViewHolder ultra = row(NAMES[3]);
        assertEquals(View.VISIBLE, ultra.binding.additionRequirements.getVisibility());
        ultra.binding.applyButton.performClick();
        DownloadDialogState.binding.downloadButton.performClick();
        // Request 1 is the file itself; the additional resource later comes as request 2.
        completeDownload(1);
        waitFor(() -> !DownloadDialogState.dialog.isShowing());
        // The file is there, its additional resource not: the sheet now offers that, into Backup.
        ultra.binding.applyButton.performClick();
        // The title shows that the same switch now offers the missing part rather than selecting
        // the file.
        assertEquals("Additional Resources", DownloadDialogState.binding.titleText.getText().toString());
        DownloadDialogState.binding.downloadButton.performClick();
        completeDownload(2);
        waitFor(() -> !DownloadDialogState.dialog.isShowing());
        assertEquals("ultra sav", read(new File(APP, "Files/" + NAMES[3])));
        assertEquals("stock sav", read(new File(APP, "Backup/" + NAMES[3])));
        ultra.binding.applyButton.performClick();
        // The selection is marked additional because both the file and its backup are on disk now.
        assertTrue(((GfxSelection) GfxFilesAdapter.selectedFiles.get(0)).additional);
        // Its row reused for a file without additional resources: no requirements card there.
        GfxFiles.adapter.onBindViewHolder(ultra, 0);
        assertEquals(View.GONE, ultra.binding.additionRequirements.getVisibility());
    }

    @Test
    public void aSecondFileIsSelectedBesideTheFirstAndEachUnselectsAlone() throws Exception {
        // Empty files in Files/ are enough for these rows to count as downloaded, so this test
        // needs no download.
        Files.write(new File(APP, "Files/" + NAMES[0]).toPath(), new byte[0]);
        Files.write(new File(APP, "Files/" + NAMES[2]).toPath(), new byte[0]);
        open();
        row(NAMES[0]).binding.applyButton.performClick();
        row(NAMES[2]).binding.applyButton.performClick();
        assertEquals(2, GfxFilesAdapter.selectedFiles.size());
        // The first row is clicked again to unselect it; the other selection must survive.
        row(NAMES[0]).binding.applyButton.performClick();
        assertEquals(1, GfxFilesAdapter.selectedFiles.size());
        assertEquals(NAMES[2], ((GfxSelection) GfxFilesAdapter.selectedFiles.get(0)).fileName);
    }

    @Test
    public void aPageWithoutItsLinkOrAFailedDownloadClosesTheSheet() throws Exception {
        open();
        // A one-element array lets the handler lambda read whichever page the loop set last.
        String[] page = {""};
        // This adds a route on the running HttpServer for NAMES[2]'s page, so each pass of the
        // loop can serve its own HTML.
        server.server.createContext("/page/" + NAMES[2], exchange -> {
            byte[] body = page[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // No downloadButton element; one whose anchor has no href; a link to a file the server lacks.
        String link = "<div id=\"downloadButton\"><a href=\"" + server.base + "/file/" + NAMES[2] + "\">Get</a></div>";
        // Every pass reuses the same row. The waitFor at the end of the loop makes sure the sheet
        // has closed before the next click.
        for (String html : new String[]{"<p>moved</p>", "<div id=\"downloadButton\"><a>Get</a></div>", link}) {
            page[0] = html;
            row(NAMES[2]).binding.applyButton.performClick();
            DownloadDialogState.binding.downloadButton.performClick();
            if (html.equals(link)) {
                // What the system's download manager reports when the file is not found.
                waitFor(() -> downloads().getRequestCount() == 1);
                ((ShadowDownloadManager.ShadowRequest) Shadow.extract(downloads().getRequest(0))).setStatus(DownloadManager.STATUS_FAILED);
            }
            waitFor(() -> !DownloadDialogState.dialog.isShowing());
        }
        // None of the three passes leaves a file in Files/.
        assertFalse(new File(APP, "Files/" + NAMES[2]).exists());
    }

    @Test
    public void premiumFileOpensSubscriptionUntilSubscribed() throws Exception {
        open();
        row(NAMES[1]).binding.applyButton.performClick();
        assertEquals(Subscription.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // setUp left the dialog null, so null here proves the first click opened no sheet.
        assertNull(DownloadDialogState.dialog);
        com.bumptech.glide.c_2.c = true;
        row(NAMES[1]).binding.applyButton.performClick();
        // null means the second click started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(DownloadDialogState.dialog.isShowing());
    }

    @Test
    public void noGameChosenAsksForTheGameThenOffersItsSettings() throws Exception {
        open();
        GameConfig.gamePackage = "none";
        row(NAMES[0]).binding.applyButton.performClick();
        assertTrue(SetupPrompt.dialog.isShowing());
        SetupPrompt.dialog.findViewById(R.id.game_global).performClick();
        // Choosing game_global sets that package. Since it is not registered with the package
        // manager here, the settings prompt follows.
        assertEquals("com.tencent.ig", GameConfig.gamePackage);
        assertFalse(SetupPrompt.dialog.isShowing());
        // Not installed here, so it can't be launched: open its app details instead.
        assertTrue(SettingsPrompt.dialog.isShowing());
        SettingsPrompt.dialog.findViewById(R.id.open_settings).performClick();
        assertFalse(SettingsPrompt.dialog.isShowing());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals(Uri.parse("package:com.tencent.ig"), details.getData());
    }

    @Test
    public void withoutNetworkTheSheetIsNotOffered() throws Exception {
        open();
        // A null active network is how ConnectivityManager reports being offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The dialog is cleared again, so the null check below proves that this click opened
        // nothing.
        DownloadDialogState.dialog = null;
        row(NAMES[0]).binding.applyButton.performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertNull(DownloadDialogState.dialog);
    }

    @Test
    public void aFileTheServerLostClosesTheSheetAndSavesNothing() throws Exception {
        open();
        row(NAMES[2]).binding.applyButton.performClick();
        DownloadDialogState.binding.downloadButton.performClick();
        waitFor(() -> !DownloadDialogState.dialog.isShowing());
        // Zero requests means the failure comes before any download is queued.
        assertEquals(0, downloads().getRequestCount());
        assertFalse(new File(APP, "Files/" + NAMES[2]).exists());
    }

    @Test
    public void restoringAFileNeverDownloadedLeavesTheGameAlone() throws Exception {
        open();
        // The game folder holds the user's own file under the same name, and restore must leave it
        // unchanged.
        Files.write(new File(CONFIG, NAMES[1]).toPath(), "mine".getBytes(StandardCharsets.UTF_8));
        row(NAMES[1]).binding.moreSettings.performClick();
        RestoreDialog.dialog.findViewById(R.id.restore_button).performClick();
        assertEquals("File has not been downloaded!", ShadowToast.getTextOfLatestToast());
        assertFalse(RestoreDialog.dialog.isShowing());
        assertEquals("mine", read(new File(CONFIG, NAMES[1])));
    }

    /** The page opened, the list synced from the server as Home starts it (AppTask kind 18). */
    private void open() throws Exception {
        // commitNow attaches the fragment synchronously, so its binding exists before the list is
        // synced.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FilesFragment()).commitNow();
        new AppTask(Home.homeInstance, 18).run();
        // The wait ends only when the adapter holds every row and the last one has a view holder,
        // so row() can then reach any of them.
        waitFor(() -> GfxFiles.adapter != null && GfxFiles.adapter.getItemCount() == NAMES.length
                && FilesFragment.binding.filesList.findViewHolderForAdapterPosition(NAMES.length - 1) != null);
    }

    private GfxFileViewHolder row(String name) {
        for (int i = 0; i < GfxFiles.adapter.getItemCount(); i++) {
            // Rows are matched by their title, so the tests do not depend on the order of the
            // rows.
            GfxFileViewHolder holder = (GfxFileViewHolder) FilesFragment.binding.filesList.findViewHolderForAdapterPosition(i);
            if (holder.binding.fileTitle.getText().toString().equals(name)) {
                return holder;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private ShadowDownloadManager downloads() {
        // This returns the SystemDownloadManager instance, the same object whose query() is
        // synchronized.
        return Shadow.extract(activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** What the system's download manager does with the nth request: fetch the file into its destination, report it done. */
    private void completeDownload(int nth) throws Exception {
        // The test waits for at least nth requests because earlier ones stay recorded; nth 2 reads
        // index 1.
        waitFor(() -> downloads().getRequestCount() >= nth);
        DownloadManager.Request request = downloads().getRequest(nth - 1);
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
        byte[] body;
        // The URI the app asked for is fetched from the local server, as the system would fetch
        // it.
        try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
            body = in.readAllBytes();
        }
        Files.write(new File(shadow.getDestination().getPath()).toPath(), body);
        // Sizes are set before the status, under the same lock query() holds, so a poll never sees
        // success with zero bytes.
        synchronized (downloads()) {
            shadow.setTotalSize(body.length);
            shadow.setBytesSoFar(body.length);
            shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void delete(File file) {
        // listFiles gives null for a plain or missing file, which ends the recursion; the delete
        // results are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Runs what is due on the main thread, the clock moved on a frame so that layout passes run too. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 polls; each one sleeps 10 ms of real time so background threads can progress,
        // then advances the main looper's clock 20 ms.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The condition is checked once more after the loop, so a condition met on the last poll
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
