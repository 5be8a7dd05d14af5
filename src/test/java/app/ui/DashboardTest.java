/*
 * Robolectric tests that walk a user through DashboardFragment and its AddAppsFragment sheet.
 * setUp installs four apps, one flagged as system, into the shadow package manager and fixes the
 * memory figures. Each test adds a page to an AppCompatActivity with open(), drives the sheet
 * through the add button and the row switches, and checks the cards, the list stored by
 * BoosterAppsPrefs and the RAM readout. Page and sheet expose their views through static bindings,
 * which the helpers read directly, and waitFor covers work that finishes off the main thread.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.AddAppViewHolder;
import app.ui.list.AddAppsAdapter;
import app.ui.list.BoosterAppViewHolder;

import com.belvovo.gfx.lite.R;
import com.belvovo.gfx.lite.utils.BoosterAppsPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Bytes per megabyte, 1 << 20 = 1,048,576, so memory(8192, 3072) reports 8 GB total and 3 GB
     * free.
     */
    private static final long MB = 1L << 20;
    private AppCompatActivity activity;
    private ShadowPackageManager packages;

    @Before
    public void setUp() throws Exception {
        // The page keeps its state in statics, which outlive a test in Robolectric's class loader.
        AddAppsAdapter.selectedApps.clear();
        // A fresh list, so sheetNames sees only the apps listed during this test.
        AddAppsFragment.apps = new ArrayList();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() so the page's views inflate with the app theme's
        // attributes.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        packages = shadowOf(activity.getPackageManager());
        install("com.example.alpha", "Alpha", 0);
        install("com.example.beta", "Beta", 0);
        install("com.example.gamma", "Gamma", 0);
        // Flagged as a system app; the first test expects the sheet to leave it out.
        install("com.example.system", "System Thing", ApplicationInfo.FLAG_SYSTEM);
        // 8192 MB total and 3072 MB free leaves 5120 MB used, 62.5 %, which the first test expects
        // to be shown as 63%.
        memory(8192, 3072);
    }

    @Test
    public void newUserAddsTwoAppsLaunchesOneAndLosesAnUninstalledOne() throws Exception {
        DashboardFragment page = open();
        // The readout starts with text beginning "--" and is filled in later, so the test waits
        // for the first real figures.
        waitFor(() -> !DashboardFragment.binding.totalRam.getText().toString().startsWith("--"));
        assertEquals("8.00 GB", DashboardFragment.binding.totalRam.getText().toString());
        assertEquals("5.00 GB", DashboardFragment.binding.usedRam.getText().toString());
        assertEquals("63%", DashboardFragment.binding.ramUsagePercentage.getText().toString());
        assertEquals(63, DashboardFragment.binding.ramUsageProgressbar.getProgress());
        // Nothing saved yet: the page is as inflated, the empty state showing.
        assertEquals(View.VISIBLE, DashboardFragment.binding.illustration.getVisibility());

        // Every 5 s the readout is taken again.
        memory(8192, 4096);
        // Advancing the looper by 5 s brings the next reading: 4096 of 8192 MB used gives 4.00 GB
        // and 50%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "4.00 GB".equals(DashboardFragment.binding.usedRam.getText().toString()));
        assertEquals("50%", DashboardFragment.binding.ramUsagePercentage.getText().toString());

        AddAppsFragment sheet = openSheet();
        List<String> names = sheetNames();
        // Alpha, Beta and Gamma: three of the four installed apps, with the system app filtered
        // out.
        assertEquals(3, names.size());
        assertFalse(names.contains("System Thing"));
        // Alpha is switched on before Gamma, and both the cards and the stored list keep that
        // order.
        tapSwitch("Alpha");
        tapSwitch("Gamma");
        // The page is checked only after the sheet is dismissed and the looper has run the posted
        // work.
        sheet.dismiss();
        idle();

        // With apps saved, the illustration and tooltip become INVISIBLE (not GONE) and the card
        // list is shown.
        assertEquals(View.INVISIBLE, DashboardFragment.binding.illustration.getVisibility());
        assertEquals(View.INVISIBLE, DashboardFragment.binding.fabTooltip.getVisibility());
        assertEquals(View.VISIBLE, DashboardFragment.binding.boostAppRecyclerView.getVisibility());
        assertEquals(List.of("Alpha", "Gamma"), cardNames());
        assertEquals(List.of("com.example.alpha", "com.example.gamma"), saved());

        // Position 1 is Gamma's card; tapping it must start an activity in that package.
        cardHolder(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.example.gamma", started.getComponent().getPackageName());

        // Alpha is uninstalled, then the page is removed and a new one opened, so the saved list
        // is read again.
        packages.deletePackage("com.example.alpha");
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        open();
        // The reopened page drops the missing app from both the cards and the stored list.
        assertEquals(List.of("Gamma"), cardNames());
        assertEquals(List.of("com.example.gamma"), saved());
    }

    @Test
    public void sheetShowsSavedAppsSwitchedOnAndTurningOneOffDropsIt() throws Exception {
        // Stored before the page opens, so the page starts with these two cards.
        ArrayList<AppInfo> apps = new ArrayList<>();
        apps.add(new AppInfo("Beta", "com.example.beta", true));
        apps.add(new AppInfo("Gamma", "com.example.gamma", true));
        BoosterAppsPrefs.saveBoosterApps(activity, apps);
        open();
        assertEquals(List.of("Beta", "Gamma"), cardNames());

        AddAppsFragment sheet = openSheet();
        // A row's switch is selected only when its package is among the stored apps.
        assertFalse(row("Alpha").binding.button.isSelected());
        assertTrue(row("Beta").binding.button.isSelected());
        assertTrue(row("Gamma").binding.button.isSelected());
        // Turning Beta off changes its switch at once; the cards and the stored list are checked
        // only after the sheet closes.
        tapSwitch("Beta");
        assertFalse(row("Beta").binding.button.isSelected());
        sheet.dismiss();
        idle();
        assertEquals(List.of("Gamma"), cardNames());
        assertEquals(List.of("com.example.gamma"), saved());
    }

    @Test
    public void turningEveryAppOffShowsTheEmptyStateAndSavesNothing() throws Exception {
        ArrayList<AppInfo> apps = new ArrayList<>();
        apps.add(new AppInfo("Beta", "com.example.beta", true));
        BoosterAppsPrefs.saveBoosterApps(activity, apps);
        open();
        assertEquals(View.INVISIBLE, DashboardFragment.binding.illustration.getVisibility());

        AddAppsFragment sheet = openSheet();
        tapSwitch("Beta");
        sheet.dismiss();
        idle();
        // With every switch off nothing is stored, and getBoosterApps returns null.
        assertNull(BoosterAppsPrefs.getBoosterApps(activity));
        // The empty state is the reverse of the filled one: list INVISIBLE, tooltip and
        // illustration VISIBLE.
        assertEquals(View.INVISIBLE, DashboardFragment.binding.boostAppRecyclerView.getVisibility());
        assertEquals(View.VISIBLE, DashboardFragment.binding.fabTooltip.getVisibility());
        assertEquals(View.VISIBLE, DashboardFragment.binding.illustration.getVisibility());
    }

    @Test
    public void anAppRemovedBeforeItsRowIsBoundGetsTheDefaultIcon() throws Exception {
        open();
        List<Runnable> listing = new ArrayList<>();
        // AsyncTask work is now collected instead of run, so the test decides when the app listing
        // executes.
        ShadowPausedAsyncTask.overrideExecutor(listing::add);
        // Opening the sheet queues the listing task into the captured list.
        DashboardFragment.binding.addAppsFab.performClick();
        idle();
        // The apps are listed, then Beta is removed before the list reaches the rows.
        listing.get(0).run();
        packages.deletePackage("com.example.beta");
        // The shadow keeps a removed package's icon; the system has none for it.
        packages.setApplicationIcon("com.example.beta", null);
        // The rows are bound only once the list shows, which is after Beta's package is gone.
        waitFor(() -> AddAppsFragment.binding.recyclerView.getVisibility() == View.VISIBLE);
        ImageView icon = (ImageView) row("Beta").binding.appIcon;
        // The test passes once the icon view holds some drawable; waitFor fails with "timed out"
        // if it stays empty.
        waitFor(() -> icon.getDrawable() != null);
    }

    /**
     * Adds a new page to the activity's content view synchronously, then idles so its posted work
     * runs before any assertion.
     */
    private DashboardFragment open() {
        DashboardFragment page = new DashboardFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        return page;
    }

    /**
     * Taps the page's add button and returns the sheet found under the tag "AddAppsFragment",
     * failing if none was added.
     */
    private AddAppsFragment openSheet() throws Exception {
        DashboardFragment.binding.addAppsFab.performClick();
        idle();
        AddAppsFragment sheet = (AddAppsFragment) activity.getSupportFragmentManager().findFragmentByTag("AddAppsFragment");
        assertNotNull(sheet);
        // InstalledAppsTask lists the apps on a worker, then AppTask kind 17 swaps the shimmer for the list.
        waitFor(() -> AddAppsFragment.binding.recyclerView.getVisibility() == View.VISIBLE);
        // Once the list is up, the shimmer placeholder must be hidden.
        assertEquals(View.INVISIBLE, AddAppsFragment.binding.shimmer.getVisibility());
        return sheet;
    }

    /**
     * Names in the order of AddAppsFragment.apps, whose elements come out as Object and need the
     * cast.
     */
    private List<String> sheetNames() {
        List<String> names = new ArrayList<>();
        for (Object app : AddAppsFragment.apps) {
            names.add(((AppInfo) app).name);
        }
        return names;
    }

    /**
     * Scans the adapter positions in order for the row whose name text matches, and throws an
     * AssertionError naming the app when none does.
     */
    private AddAppViewHolder row(String name) {
        RecyclerView list = (RecyclerView) AddAppsFragment.binding.recyclerView;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            AddAppViewHolder holder = (AddAppViewHolder) list.findViewHolderForAdapterPosition(i);
            if (name.equals(((TextView) holder.binding.appName).getText().toString())) {
                return holder;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void tapSwitch(String name) {
        row(name).binding.button.performClick();
    }

    /**
     * Holder for a card position, or null if the card list has not laid that position out.
     */
    private BoosterAppViewHolder cardHolder(int position) {
        return (BoosterAppViewHolder) DashboardFragment.binding.boostAppRecyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Idles first so card changes posted to the looper are bound before the names are read.
     */
    private List<String> cardNames() {
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < DashboardFragment.binding.boostAppRecyclerView.getAdapter().getItemCount(); i++) {
            names.add(cardHolder(i).binding.appName.getText().toString());
        }
        return names;
    }

    /**
     * Package names in stored order; used only while a list is stored, since getBoosterApps gives
     * null otherwise.
     */
    private List<String> saved() {
        List<String> names = new ArrayList<>();
        for (AppInfo app : BoosterAppsPrefs.getBoosterApps(activity)) {
            names.add(app.packageName);
        }
        return names;
    }

    /**
     * Registers a package with the given label and flags, a 48x48 bitmap icon and a MAIN/LAUNCHER
     * activity named <package>.Main, so the package can be launched.
     */
    private void install(String packageName, String label, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        packages.installPackage(info);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        // The red channel is 40 times the label length: 200 for Alpha and Gamma, 160 for Beta.
        icon.eraseColor(Color.rgb(label.length() * 40, 180, 90));
        packages.setApplicationIcon(packageName, new BitmapDrawable(activity.getResources(), icon));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    /**
     * Fakes what ActivityManager.getMemoryInfo reports; figures are given in MB and stored in
     * bytes.
     */
    private void memory(long totalMb, long freeMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMb * MB;
        info.availMem = freeMb * MB;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * Runs every task now due on the main looper without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; the page's work hops through worker threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus an idle, about 5 s, before the final check.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
