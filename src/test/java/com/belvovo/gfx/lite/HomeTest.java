/*
 * Starts the Home activity with a faked memory reading, no network, a mounted primary volume on a
 * temporary folder, and ExternalStorageProvider serving that folder. It then checks the tab strip,
 * the RAM header and its refresh, the Optimize screen, the folder-grant flow for Android/data and
 * Android/obb, and the exit sheet on back. The grant flow is driven by calling onActivityResult
 * directly, with request code 101 for the data tree and 102 for the obb tree. What was stored is
 * read back from "MySharedPref" under "Data" and "OBB". The static requestDataAccess is checked
 * through the activities it starts from the Home built here.
 */
package com.belvovo.gfx.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;
import com.google.android.material.tabs.TabLayout;

import config.GameConfig;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String GAME = "com.tencent.ig";
    private static final String AUTHORITY = ExternalStorageProvider.AUTHORITY;

    /**
     * A fresh folder for each test, removed afterwards, so grants and folders never carry across
     * tests.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private Home home;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB total and 1L << 30 is 1 GiB free, so 3 GiB are in use: "3.0 GB / 4.0
        // GB" and 75% in the header.
        info.totalMem = 4L << 30;
        info.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // Offline, so the files sync that Home starts has nothing to do here.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // requestDataAccess asks for nothing unless storage reads as mounted; the grant test flips
        // this state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The primary volume, whose folder picker the app opens.
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("emulated", storage.getRoot(), "Internal storage", Process.myUserHandle(),
                        Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        // The shared storage: Android/data/<game>/files and Android/obb/<game>.
        File root = storage.getRoot();
        // Each game folder gets one child; the data tree query later expects its first child to be
        // "files".
        assertTrue(new File(root, "Android/data/" + GAME + "/files").mkdirs());
        assertTrue(new File(root, "Android/obb/" + GAME).mkdirs());
        // The root is set before the provider is set up, so "primary:" ids resolve under the
        // temporary folder.
        ExternalStorageProvider.root = root;
        Robolectric.setupContentProvider(ExternalStorageProvider.class, AUTHORITY);
        // Set before Home is built, so the folder paths Home asks for and checks are built from
        // GAME.
        GameConfig.gamePackage = GAME;
        home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The result Intent a folder picker returns for the given document id, wrapped as a tree URI.
     */
    private static Intent picked(String documentId) {
        return new Intent().setData(DocumentsContract.buildTreeDocumentUri(AUTHORITY, documentId));
    }

    /**
     * An empty string means nothing has been stored under the key.
     */
    private String pref(String key) {
        return home.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void opensWithItsTabsAndRamHeader() {
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        String[] titles = {"GFX Tool", "Files", "Dashboard", "Boost", "Settings"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText());
        // Used memory is total minus free, shown in GB to one decimal, and its share of total
        // drives both the percentage and the progress bar.
        assertEquals("3.0 GB / 4.0 GB", ((TextView) home.findViewById(R.id.ramInfo_TV)).getText().toString());
        assertEquals("75%", ((TextView) home.findViewById(R.id.ramPercentage_TV)).getText().toString());
        assertEquals(75, ((ProgressBar) home.findViewById(R.id.ramUsage_PB)).getProgress());
        assertSame(home, Home.homeInstance);

        // The header is kept current.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4L << 30;
        // Free memory is now 3 of 4 GiB, so 1 GiB is used: 25%.
        info.availMem = 3L << 30;
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // Moving the main looper's clock on three seconds lets at least one scheduled refresh of
        // the header run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("25%", ((TextView) home.findViewById(R.id.ramPercentage_TV)).getText().toString());
    }

    @Test
    public void optimizeButtonOpensOptimizeWhichRunsItsThreeSteps() {
        home.findViewById(R.id.optimize_BTN).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Optimize.class.getName(), started.getComponent().getClassName());

        Optimize optimize = Robolectric.buildActivity(Optimize.class, started).setup().get();
        // Ten seconds of looper time let Optimize's timed steps all finish before the labels and
        // images are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String cleaned = ((TextView) optimize.findViewById(R.id.cleanup_sub_TV)).getText().toString();
        assertTrue(cleaned, cleaned.matches("\\d+% junk cleaned"));
        int percent = Integer.parseInt(cleaned.substring(0, cleaned.indexOf('%')));
        // The cleaned figure is not fixed, so only its format and its 20 to 55 range are checked.
        assertTrue(cleaned, percent >= 20 && percent <= 55);
        for (int id : new int[]{R.id.cleanup_IMG, R.id.privacy_IMG, R.id.security_IMG}) {
            assertEquals(View.VISIBLE, optimize.findViewById(id).getVisibility());
        }
        assertEquals("Optimized", optimize.optimiseText.getText().toString());

        optimize.findViewById(R.id.clean_back_BTN).performClick();
        assertTrue(optimize.isFinishing());
    }

    @Test
    public void pickedDataFolderIsStoredUnderDataAndTheObbPickerFollows() {
        home.onActivityResult(101, Activity.RESULT_OK, picked("primary:Android/data/" + GAME));

        String stored = pref("Data");
        // The stored value is the tree URI string, with ':' encoded as %3A and '/' as %2F in the
        // document id.
        assertEquals("content://" + AUTHORITY + "/tree/primary%3AAndroid%2Fdata%2F" + GAME, stored);
        // The grant is kept across restarts, and the stored tree is the game's folder.
        assertEquals(stored, home.getContentResolver().getPersistedUriPermissions().get(0).getUri().toString());
        Uri tree = Uri.parse(stored);
        // Listing the tree's own document through the granted URI returns "files", the folder
        // setUp made, which shows the tree is the game's data folder.
        try (Cursor children = home.getContentResolver().query(DocumentsContract.buildChildDocumentsUriUsingTree(
                tree, DocumentsContract.getTreeDocumentId(tree)), new String[]{"_display_name"}, (Bundle) null, null)) {
            assertTrue(children.moveToFirst());
            assertEquals("files", children.getString(0));
        }
        assertEquals("Folder access granted", ShadowToast.getTextOfLatestToast());

        // Right after the data grant, Home opens the picker with code 102, and its initial
        // location is the game's obb folder.
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(102, next.requestCode);
        Uri start = next.intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
        // The initial URI is a document URI, not a tree URI, so it ends in /document/ followed by
        // the encoded id.
        assertTrue(start.toString(), start.toString().endsWith("/document/primary%3AAndroid%2Fobb%2F" + GAME));

        home.onActivityResult(102, Activity.RESULT_OK, picked("primary:Android/obb/" + GAME));
        assertEquals("content://" + AUTHORITY + "/tree/primary%3AAndroid%2Fobb%2F" + GAME, pref("OBB"));
    }

    @Test
    public void wrongOrCancelledPickStoresNothing() {
        // The parent folder is not the game's folder on this API level.
        home.onActivityResult(101, Activity.RESULT_OK, picked("primary:Android/data"));
        // Nothing is stored for a wrong folder, and a toast names the folder Home expects.
        assertEquals("", pref("Data"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                .startsWith("Wrong folder selected. Select Android/data/" + GAME));
        // A rejected data pick does not go on to the obb picker.
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // Answering the obb request with the data folder is rejected the same way.
        home.onActivityResult(102, Activity.RESULT_OK, picked("primary:Android/data/" + GAME));
        assertEquals("", pref("OBB"));

        // A cancelled pick with null data is ignored instead of throwing.
        home.onActivityResult(101, Activity.RESULT_CANCELED, null);
        assertEquals("", pref("Data"));
    }

    @Test
    public void requestDataAccessAsksForTheMissingFolderOnly() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, no picker is opened at all.
        Home.requestDataAccess();
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Home.requestDataAccess();
        ShadowActivity.IntentForResult data = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, data.requestCode);
        Uri start = data.intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
        assertTrue(start.toString(), start.toString().endsWith("/document/primary%3AAndroid%2Fdata%2F" + GAME));

        // apply() updates the in-memory preferences at once, so the next call sees the value. Any
        // non-empty "Data" value counts as granted here, even one that is not a URI.
        home.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).edit().putString("Data", "granted").apply();
        Home.requestDataAccess();
        assertEquals(102, shadowOf(home).getNextStartedActivityForResult().requestCode);

        home.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).edit().putString("OBB", "granted").apply();
        Home.requestDataAccess();
        // With both keys set, no picker is requested.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void backAsksFirstCancelStaysExitFinishes() {
        // The first back press shows a confirmation sheet instead of leaving.
        home.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Exit?", ((TextView) sheet.findViewById(R.id.textView_title)).getText().toString());
        // Cancel closes the sheet and leaves the activity running; the idle lets the dismissal
        // finish.
        sheet.findViewById(R.id.button_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Confirming in the sheet finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertTrue(home.isFinishing());
    }
}
