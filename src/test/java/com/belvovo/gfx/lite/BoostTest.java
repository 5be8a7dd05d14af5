/*
 * Robolectric tests of the Dashboard fragment, driven the way a user would drive it. setUp fixes
 * the frame delay and the memory figures and installs four packages, of which only two are
 * launchable user apps. open() builds a fresh AppCompatActivity, adds a new Dashboard and waits
 * for its isListReady flag before any tap. The tests go through the add sheet, the device boost
 * sheet and a single app's boost from the grid. They check both the views and the "Shared_Prefs"
 * keys: appPkg for the chosen packages, boostValue and boostTime for a boost and its window.
 * Dialogs are reached through ShadowDialog.getLatestDialog, so each check reads the most recently
 * shown one.
 */
package com.belvovo.gfx.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** The Boost page: RAM stats, adding apps, boosting the device and one app, the boost window. */
@RunWith(RobolectricTestRunner.class)
public class BoostTest {

    private static final String ONE = "com.example.game.one";
    private static final String TWO = "com.example.game.two";

    private Context app;
    private SharedPreferences prefs;
    /**
     * Replaced on every open(), so reopen() and the launch checks use the activity that hosts the
     * current page.
     */
    private ActivityController<AppCompatActivity> host;

    @Before
    public void setUp() {
        // A frame every 16 ms, as on a device, keeps the count-up/down animations cheap to run.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        app = RuntimeEnvironment.getApplication();
        // The preferences file the page reads and writes; the tests preload it and inspect it
        // directly.
        prefs = app.getSharedPreferences("Shared_Prefs", Context.MODE_PRIVATE);
        // 4 GB of RAM, 1 GB free: 75 % used, so a boost frees 0.5 * 1024 * 0.75 * 0.25 = 96 MB.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Two launchable user apps, one system app and one user app with no launcher activity; the
        // add sheet test expects only the first two.
        install(ONE, "Game One", false, true);
        install(TWO, "Game Two", false, true);
        install("com.example.system.clock", "Clock", true, true);
        install("com.example.no.launcher", "Plugin", false, false);
    }

    @Test
    public void openAddBoostBoostOneAppAndReopen() {
        // Flags an older version saved are cleared when the page opens.
        prefs.edit().putString("overheat_switch", "true").putString("noti", "true").commit();
        Dashboard page = open();
        assertFalse(prefs.contains("overheat_switch") || prefs.contains("noti"));
        // 3 of 4 GB used gives 75 %, shown both as text and as the progress bar's value.
        assertEquals("Total RAM Size : 4 GB", text(page.totalRam));
        assertEquals("Used RAM Size : 3 GB", text(page.usedRam));
        assertEquals("75%", text(page.ramPercent));
        assertEquals(75, page.ramUsage.getProgress());
        // Nothing is saved yet, so the no-apps placeholder shows.
        assertEquals(View.VISIBLE, page.noApps.getVisibility());

        // Add: the sheet lists only the launchable user apps; marking two saves them.
        page.getView().findViewById(R.id.add_fbtn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The add sheet keeps boost_layout gone, whereas the boost button's sheet shows it.
        assertEquals(View.GONE, sheet.findViewById(R.id.boost_layout).getVisibility());
        MyListAdapter rows = (MyListAdapter) ((ListView) sheet.findViewById(R.id.list)).getAdapter();
        // Compared as sets, since the row order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Game One", "Game Two")), new HashSet<>(Arrays.asList(rows.labels)));
        // Each mark is stored at once: after two marks appPkg holds both packages before the sheet
        // is closed.
        mark(rows, 0);
        mark(rows, 1);
        assertEquals(new HashSet<>(Arrays.asList(ONE, TWO)), prefs.getStringSet("appPkg", null));
        // 600 ms of looper time before the grid is expected to show both apps.
        idle(600);
        assertEquals(View.VISIBLE, page.dataList.getVisibility());
        assertEquals(2, page.dataList.getAdapter().getItemCount());
        sheet.findViewById(R.id.closeBoost_btn2).performClick();
        assertFalse(sheet.isShowing());

        // Boost: the estimate counts up, then down to "Done!", and the boost is recorded.
        page.boost_btn.performClick();
        sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.boost_layout).getVisibility());
        // 2.1 s lets the estimate count up to the 96 MB worked out in setUp.
        idle(2100);
        assertEquals("96 MB", text(sheet.findViewById(R.id.ramClean_tv2)));
        // The first tap of finalBoost_btn starts the boost; the tap after "Done!" closes the
        // sheet.
        sheet.findViewById(R.id.finalBoost_btn).performClick();
        idle(5100);
        assertEquals("Done!", text(sheet.findViewById(R.id.ramClean_tv2)));
        assertEquals("Boosted", text(sheet.findViewById(R.id.boostText_tv)));
        assertKilledText(sheet.findViewById(R.id.appKilledText2));
        assertEquals(96, prefs.getInt("boostValue", 0));
        // boostTime lies ahead of now: the window ends about 3 minutes, 180,000 ms, after the
        // boost.
        long window = prefs.getLong("boostTime", 0) - System.currentTimeMillis();
        assertTrue("3 minutes, was " + window, window > 170_000 && window <= 180_000);
        sheet.findViewById(R.id.finalBoost_btn).performClick();
        assertFalse(sheet.isShowing());
        idle(5000);
        // The lowered figures match 3072 − 96 = 2976 MB used, 2.906 GB shown as 2.91 GB, and 2976
        // / 4096 = 72.7 %, shown as 73%.
        assertEquals("Used RAM Size : 2.91 GB", text(page.usedRam));
        assertEquals("73%", text(page.ramPercent));

        // Inside the window a grid app's boost only shows the loading dialog.
        gridBoost(page, 0);
        assertLoadingDialog();

        // Reopen within the window: still lowered, the boost button shows the loading dialog.
        page = reopen();
        assertEquals("Used RAM Size : 2.91 GB", text(page.usedRam));
        page.boost_btn.performClick();
        assertLoadingDialog();

        // Reopen after the window: the boost is cleared and the figures are plain again.
        prefs.edit().putLong("boostTime", System.currentTimeMillis() - 1000).apply();
        page = reopen();
        // Opening the page after the window removes both boost keys and brings back the plain 3 GB
        // figure.
        assertFalse(prefs.contains("boostValue"));
        assertFalse(prefs.contains("boostTime"));
        assertEquals("Used RAM Size : 3 GB", text(page.usedRam));

        // One app's boost: its own sheet kills the listed apps' processes, then launches the app.
        String[] listed = ((Adapter) page.dataList.getAdapter()).PkgName;
        // Read before the boost so the launch can be matched to the second grid app.
        String pkg = listed[1];
        gridBoost(page, 1);
        sheet = ShadowDialog.getLatestDialog();
        idle(2100);
        // The single-app sheet has its own views (ramClean_tv, appKilledText) but gives the same
        // 96 MB estimate.
        assertEquals("96 MB", text(sheet.findViewById(R.id.ramClean_tv)));
        sheet.findViewById(R.id.finalBoost_btn).performClick();
        idle(3100);
        assertEquals("Done!", text(sheet.findViewById(R.id.ramClean_tv)));
        assertEquals("Launch Game!", text(sheet.findViewById(R.id.boostText_tv)));
        assertKilledText(sheet.findViewById(R.id.appKilledText));
        assertEquals(96, prefs.getInt("boostValue", 0));
        // The shadow keeps the last package killed: the loop went through the whole list.
        assertEquals(listed[listed.length - 1],
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        sheet.findViewById(R.id.finalBoost_btn).performClick();
        // The second tap of finalBoost_btn starts the app on the host activity.
        Intent launched = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(pkg, launched.getComponent().getPackageName());
        assertFalse(sheet.isShowing());

        // The window passes with the page still open: the sheet opens again, the figures go back.
        prefs.edit().putLong("boostTime", System.currentTimeMillis() - 1000).apply();
        // The window is checked again on the tap itself, so the boost sheet opens instead of the
        // loading dialog.
        page.boost_btn.performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.boost_layout).getVisibility());
        // After 5 s the page has dropped boostValue and shows 3 GB again.
        idle(5000);
        assertFalse(prefs.contains("boostValue"));
        assertEquals("Used RAM Size : 3 GB", text(page.usedRam));
    }

    @Test
    public void tapsWhileTheAppScanRunsOnlyAskToWait() {
        Dashboard page = open();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Forced back to false, as if the app scan were still running.
        page.isListReady = false;
        page.boost_btn.performClick();
        assertEquals("Getting app list Ready! please wait...", ShadowToast.getTextOfLatestToast());
        page.getView().findViewById(R.id.add_fbtn).performClick();
        // Both taps only show the wait toast, and no new dialog appears.
        assertEquals(2, ShadowToast.shownToastCount());
        assertSame(latest, ShadowDialog.getLatestDialog());
    }

    @Test
    public void unmarkingTheLastAppForgetsItAndShowsThePlaceholder() {
        Dashboard page = open();
        page.getView().findViewById(R.id.add_fbtn).performClick();
        MyListAdapter rows = (MyListAdapter) ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getAdapter();
        View row = rows.getView(0, null, null);
        // View id 1 is row 0's mark control, matching mark()'s position + 1.
        row.findViewById(1).performClick();
        idle(600);
        assertEquals(1, page.dataList.getAdapter().getItemCount());
        // A second tap unmarks the only app: appPkg is removed, and key "0" reads -1 when -1 is
        // the default.
        row.findViewById(1).performClick();
        assertNull(prefs.getStringSet("appPkg", null));
        assertEquals(-1, prefs.getInt("0", -1));
        idle(600);
        // With nothing saved, the grid is GONE and the placeholder is shown.
        assertEquals(View.VISIBLE, page.noApps.getVisibility());
        assertEquals(View.GONE, page.dataList.getVisibility());
    }

    @Test
    public void savedAppsNoLongerInstalledDropOutOfTheGrid() {
        // One stored package is not installed, so the grid lists only ONE.
        prefs.edit().putStringSet("appPkg", new HashSet<>(Arrays.asList(ONE, "com.example.gone"))).apply();
        Dashboard page = open();
        assertEquals(1, page.dataList.getAdapter().getItemCount());
        assertEquals(ONE, ((Adapter) page.dataList.getAdapter()).PkgName[0]);

        // Removed after it was listed: its boost sheet's launch only closes the sheet.
        gridBoost(page, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.finalBoost_btn).performClick();
        idle(3100);
        // Uninstalled after its sheet reached "Done!", so the launch finds no package.
        shadowOf(app.getPackageManager()).deletePackage(ONE);
        sheet.findViewById(R.id.finalBoost_btn).performClick();
        // No activity is started, yet the sheet still closes.
        assertNull(shadowOf(host.get()).getNextStartedActivity());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void marksOnAReopenedSheetAreStored() throws Exception {
        Dashboard page = open();
        // The first mark stores row 0's package in appPkg.
        mark(appList(page), 0);
        // Reopened, row 0 starts from the saved set; marking row 1 must reach the stored file.
        MyListAdapter rows = appList(page);
        // Binding row 0 first reads the stored set back into the rows.
        rows.getView(0, null, null);
        mark(rows, 1);
        // Waits for pending apply() writes, so the XML file on disk is current.
        QueuedWork.waitToFinish();
        // The standard location of the "Shared_Prefs" file under the app's data directory.
        String file = new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/Shared_Prefs.xml").toPath()));
        assertTrue(file, file.contains(rows.packageNames[1]));
        // A row marked while no set is saved: marking another row saves just that app.
        prefs.edit().remove("appPkg").putInt("1", -1).commit();
        rows = appList(page);
        rows.getView(0, null, null);
        mark(rows, 1);
        // Only row 1's package ends up in appPkg.
        assertEquals(Collections.singleton(rows.packageNames[1]), prefs.getStringSet("appPkg", null));
    }

    // --- helpers ---

    private Dashboard open() {
        // A new activity each time, so a reopened page is built from scratch and reads the
        // preferences again.
        host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        host.setup();
        Dashboard page = new Dashboard();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Polls for the page's app scan for up to 10 s of wall time, advancing the looper 50 ms
        // per round.
        long end = System.currentTimeMillis() + 10_000;
        while (!page.isListReady && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertTrue("app scan finished", page.isListReady);
        // 100 ms more for work the page posts after the scan.
        idle(100);
        return page;
    }

    private Dashboard reopen() {
        // Tears the old activity down before open() builds a new one.
        host.pause().stop().destroy();
        return open();
    }

    /**
     * Opens the add sheet again and returns its row adapter.
     */
    private static MyListAdapter appList(Dashboard page) {
        page.getView().findViewById(R.id.add_fbtn).performClick();
        return (MyListAdapter) ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getAdapter();
    }

    /**
     * getView with no convertView builds a fresh row, whose mark control has the id position + 1.
     */
    private void mark(MyListAdapter rows, int position) {
        rows.getView(position, null, null).findViewById(position + 1).performClick();
    }

    private void gridBoost(Dashboard page, int position) {
        // Without a measure and a layout pass, the RecyclerView has no view holders to find.
        page.dataList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.dataList.layout(0, 0, 1080, 1920);
        Dialog before = ShadowDialog.getLatestDialog();
        page.dataList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.boost_btn).performClick();
        // Each grid boost tap must show a new dialog.
        assertNotSame(before, ShadowDialog.getLatestDialog());
    }

    /**
     * Checks that the latest dialog is the loading one and that its close button dismisses it.
     */
    private void assertLoadingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading_layout).getVisibility());
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void assertKilledText(View view) {
        assertEquals(View.VISIBLE, view.getVisibility());
        String killed = text(view);
        // The killed count is accepted anywhere from 10 to 30.
        assertTrue(killed, killed.matches("(1\\d|2\\d|30) Apps killed in background!"));
    }

    /**
     * Registers a package with its label, icon and system flag as requested; only launcher
     * packages get a MAIN/LAUNCHER activity named <package>.Main.
     */
    private void install(String pkg, String label, boolean system, boolean launcher) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Advances the main looper's clock by millis, running every task that falls due by then.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
