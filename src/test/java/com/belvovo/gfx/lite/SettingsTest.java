/*
 * Robolectric tests for the Setting fragment and the NotifyService status panel it drives, plus
 * the NotificationDrawer and DownloadingServices notifications. setUp fixes the device state that
 * every panel reading depends on: 4 GiB total memory with 1 GiB free, and an active Wi‑Fi network.
 * The helpers memory, network and battery change that state during a test. The main looper is
 * paused, so each test advances it with idle or tick before reading the panel's RemoteViews
 * through view and text. Settings written by the fragment are checked in the Shared_Prefs file,
 * and posted alerts are checked by id through alert.
 */
package com.belvovo.gfx.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.belvovo.gfx.lite.Services.DownloadingServices;
import com.belvovo.gfx.lite.Services.NotificationDrawer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import threads.ServiceNotificationThread;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * One GiB in bytes (2^30), so 4 * GIB is 4,294,967,296.
     */
    private static final long GIB = 1L << 30;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The fragment clicks are checked against this file, and tests write to it before showing
        // the fragment or starting a service so those values are in place at start.
        prefs = app.getSharedPreferences("Shared_Prefs", Context.MODE_PRIVATE);
        // With 4 GiB total and 1 GiB available, 3 of 4 GiB are in use, which is why several tests
        // expect the panel's RAM field to read 75%.
        memory(4 * GIB, GIB);
        // Wi‑Fi is connected by default; tests that need mobile data or no network replace it.
        network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Threads started by a service can keep running after a test ends; interrupting every live
     * ServiceNotificationThread keeps one test's thread from posting into the next test.
     */
    @After
    public void stopPanelThreads() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ServiceNotificationThread) t.interrupt();
        }
    }

    /**
     * Replaces the MemoryInfo that the shadow ActivityManager returns; totalMem and availMem are
     * in bytes.
     */
    private void memory(long total, long avail) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = avail;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private void network(int type) {
        // A negative type gives a null active NetworkInfo, which noNetworkShowsNoInternet uses for
        // having no connection; any other value gives a connected network of that
        // ConnectivityManager type.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * Android reports the temperature extra in tenths of a degree Celsius, so 395 means 39.5 °C.
     */
    private void battery(int tenths) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", tenths));
        // Receivers are dispatched on the paused main looper, so idling it delivers the broadcast
        // before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by five seconds and runs every task that falls due in that
     * window, such as a periodic panel refresh.
     */
    private void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * RemoteViews cannot be read directly, so apply inflates them into real views under a
     * throwaway FrameLayout; the text and text color of the view with the given id can then be
     * inspected.
     */
    private TextView view(RemoteViews views, int id) {
        return (TextView) views.apply(app, new FrameLayout(app)).findViewById(id);
    }

    private String text(RemoteViews views, int id) {
        return view(views, id).getText().toString();
    }

    private Notification alert(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Hosts a new Setting fragment in a bare AppCompatActivity and returns it once the fragment is
     * attached.
     */
    private Setting showSettings() {
        Setting setting = new Setting();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme has to be set before setup runs onCreate, because AppCompatActivity rejects a
        // theme that is not an AppCompat theme.
        host.get().setTheme(R.style.AppTheme);
        // commitNow attaches the fragment synchronously, and the idle after it runs anything the
        // fragment posted while starting.
        host.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, setting).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return setting;
    }

    private ServiceController<NotifyService> startNotifyService(Intent intent) {
        // Creates the service with the given intent and delivers it once with flags 0 and startId
        // 1, then idles so that work posted by onStartCommand runs.
        ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void panelSwitchRunsNotifyServiceAndOverheatAlert() {
        // A red panel color is stored first so the RAM text color can be checked against Color.RED
        // below.
        prefs.edit().putString("col", "#FF0000").commit();
        Setting setting = showSettings();
        // The overheat switch stays disabled until the panel switch is on.
        assertFalse(setting.heatNoti.isEnabled());

        setting.drawerNoti.performClick();
        assertEquals("true", prefs.getString("noti", null));
        assertTrue(setting.heatNoti.isEnabled());
        // Clicking the panel switch only records a startService call, so the test takes that
        // intent and runs the service itself.
        Intent on = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), on.getComponent().getClassName());
        assertEquals("enable", on.getStringExtra("service"));

        ServiceController<NotifyService> controller = startNotifyService(on);
        NotifyService service = controller.get();
        // The panel is the foreground notification with id 1, and its content view holds the RAM,
        // battery and latency fields.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        RemoteViews panel = shadowOf(service).getLastForegroundNotification().contentView;
        assertEquals("75%", text(panel, R.id.ram_Noti_tv));
        // No battery broadcast has been sent yet, so this is the temperature the panel shows
        // before any reading arrives.
        assertEquals("30°C", text(panel, R.id.battery_Noti_tv));
        int latency = Integer.parseInt(text(panel, R.id.latency_Noti_tv).replace("ms", ""));
        // On Wi‑Fi the latency may be anywhere from 25 to 30 ms, so only the range is checked.
        assertTrue(latency >= 25 && latency <= 30);
        assertEquals(Color.RED, view(panel, R.id.ram_Noti_tv).getCurrentTextColor());

        // The overheat switch, then a hot battery: one alert (id 2), not repeated while still hot.
        setting.heatNoti.performClick();
        assertEquals("true", prefs.getString("overheat_switch", null));
        // 395 tenths is 39.5 °C, and the panel below is expected to show whole degrees, 39°C.
        battery(395);
        tick();
        assertEquals("39°C", text(shadowOf(service).getLastForegroundNotification().contentView, R.id.battery_Noti_tv));
        assertNotNull(alert(2));
        // After the alert is cancelled, a further tick with the battery still at 39.5 °C shows
        // that the alert is not posted a second time.
        app.getSystemService(NotificationManager.class).cancel(2);
        tick();
        assertNull(alert(2));

        // Turning the panel off also unchecks and disables the overheat switch, and writes both
        // preferences as "false".
        setting.drawerNoti.performClick();
        assertEquals("false", prefs.getString("noti", null));
        assertEquals("false", prefs.getString("overheat_switch", null));
        assertFalse(setting.heatNoti.isEnabled());
        assertFalse(setting.heatNoti.isChecked());
        Intent off = shadowOf(app).getNextStartedService();
        assertEquals("disable", off.getStringExtra("service"));
        // The disable intent is delivered as a second start command (startId 2), after which the
        // service must have stopped itself.
        controller.withIntent(off).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stickyRestartResumesPanelAndDisableStopsIt() {
        // Only create runs here; the start command is delivered by hand below.
        ServiceController<NotifyService> controller = Robolectric.buildService(NotifyService.class).create();
        NotifyService service = controller.get();
        // When the system restarts a sticky service, onStartCommand receives a null intent, and
        // the panel must still start from it.
        service.onStartCommand(null, 0, 1);
        tick();
        tick();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // After two refreshes exactly one battery receiver is registered, so ticks must not
        // register it again.
        assertEquals(1, shadowOf(app).getReceiversForIntent(battery).size());
        RemoteViews panel = shadowOf(service).getLastForegroundNotification().contentView;
        assertEquals("75%", text(panel, R.id.ram_Noti_tv));

        // After disable, free memory rises to 2 GiB, which would read 50%; the panel still reading
        // 75% after a tick shows that refreshing has stopped.
        controller.withIntent(new Intent(app, NotifyService.class).putExtra("service", "disable")).startCommand(0, 2);
        memory(4 * GIB, 2 * GIB);
        tick();
        assertEquals("75%", text(panel, R.id.ram_Noti_tv));
        controller.destroy();
        // Destroying the service must unregister its battery receiver.
        assertTrue(shadowOf(app).getReceiversForIntent(battery).isEmpty());
    }

    @Test
    public void newerServicesPostNotificationsOpeningHome() throws Exception {
        // Both services are created and started once. Their notifications appear later, so the
        // loop below polls for up to 200 × 10 ms, two seconds.
        NotificationDrawer drawer = Robolectric.buildService(NotificationDrawer.class).create().startCommand(0, 1).get();
        DownloadingServices download = Robolectric.buildService(DownloadingServices.class).create().startCommand(0, 1).get();
        for (int i = 0; i < 200 && (shadowOf(drawer).getLastForegroundNotification() == null
                || shadowOf(download).getLastForegroundNotification() == null); i++) {
            Thread.sleep(10);
        }
        Notification panel = shadowOf(drawer).getLastForegroundNotification();
        Notification downloading = shadowOf(download).getLastForegroundNotification();
        assertEquals(ServiceNotificationThread.DRAWER_ID, shadowOf(drawer).getLastForegroundNotificationId());
        assertEquals(ServiceNotificationThread.DOWNLOAD_ID, shadowOf(download).getLastForegroundNotificationId());
        // The tap target of each notification is read from the intent saved in its PendingIntent,
        // which must name Home.
        assertEquals(Home.class.getName(), shadowOf(panel.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(Home.class.getName(), shadowOf(downloading.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("75%", text(panel.contentView, R.id.ram_Noti_tv));
        // The pattern accepts 20 through 30 ms.
        assertTrue(text(panel.contentView, R.id.latency_Noti_tv).matches("(2\\d|30)ms"));

        // The battery receiver feeds the temperature; at 38 or more the alert goes out.
        battery(385);
        // updateNotification is called directly so the new temperature is read without waiting for
        // the service to refresh on its own.
        drawer.updateNotification();
        // This service shows one decimal and a lowercase c, so 385 tenths reads 38.5°c, unlike
        // NotifyService's whole-degree 39°C.
        assertEquals("38.5°c", text(drawer.notificationView, R.id.battery_Noti_tv));
        // NotificationDrawer's overheat alert uses id 102, not the id 2 that NotifyService uses.
        assertNotNull(alert(102));
    }

    @Test
    public void overheatAlertRearmsOnlyAfterCoolingBelow38() {
        // The overheat switch is stored as on before the service starts, because this test does
        // not use the Settings screen.
        prefs.edit().putString("overheat_switch", "true").commit();
        startNotifyService(new Intent(app, NotifyService.class).putExtra("service", "enable"));
        // 380 tenths is exactly 38.0 °C, the lowest reading that is expected to alert.
        battery(380);
        tick();
        assertNotNull(alert(2));
        app.getSystemService(NotificationManager.class).cancel(2);
        // 37.9 °C is just under 38, so no alert is posted; the test name states that this cooling
        // is what rearms the alert.
        battery(379);
        tick();
        assertNull(alert(2));
        // 40.0 °C after cooling must post the alert again.
        battery(400);
        tick();
        assertNotNull(alert(2));
    }

    @Test
    public void overheatAlertNeedsTheSwitch() {
        startNotifyService(new Intent(app, NotifyService.class).putExtra("service", "enable"));
        // Even at 45.0 °C, no alert may appear while overheat_switch has never been written.
        battery(450);
        tick();
        assertNull(alert(2));
    }

    @Test
    public void gameModeLowersTemperatureAndBoostFreesRam() {
        // The game tweak and a boostValue of 512 are the settings this test expects to change the
        // panel.
        prefs.edit().putString("tweak", "game").putInt("boostValue", 512).commit();
        // On its own, 1.5 of 4 GiB free would be 62.5% in use; the expected 50% is what the stored
        // settings are checked to produce.
        memory(4 * GIB, 3 * GIB / 2);
        // Mobile data instead of Wi‑Fi widens the accepted latency to 25–40 ms.
        network(ConnectivityManager.TYPE_MOBILE);
        ServiceController<NotifyService> controller = startNotifyService(
                new Intent(app, NotifyService.class).putExtra("service", "enable"));
        // The battery is sent at 37.0 °C, and the panel is expected to show 36.2 °C, 0.8 lower.
        battery(370);
        tick();
        RemoteViews panel = shadowOf(controller.get()).getLastForegroundNotification().contentView;
        assertEquals("50%", text(panel, R.id.ram_Noti_tv));
        assertEquals("36.2°C", text(panel, R.id.battery_Noti_tv));
        int latency = Integer.parseInt(text(panel, R.id.latency_Noti_tv).replace("ms", ""));
        assertTrue(latency >= 25 && latency <= 40);
    }

    @Test
    public void noNetworkShowsNoInternet() {
        // With no active network, the latency field shows three dashes and its label changes.
        network(-1);
        ServiceController<NotifyService> controller = startNotifyService(
                new Intent(app, NotifyService.class).putExtra("service", "enable"));
        RemoteViews panel = shadowOf(controller.get()).getLastForegroundNotification().contentView;
        assertEquals("---", text(panel, R.id.latency_Noti_tv));
        assertEquals("No Internet", text(panel, R.id.latency_label_tv));
    }

    @Test
    public void overheatSwitchRestoredOnlyWhilePanelIsOn() {
        // All three switches are stored as on; with the panel on, the overheat switch comes back
        // enabled and checked, and dualChannel comes back checked.
        prefs.edit().putString("noti", "true").putString("overheat_switch", "true").putString("dualChannel", "true").commit();
        Setting on = showSettings();
        assertTrue(on.heatNoti.isEnabled());
        assertTrue(on.heatNoti.isChecked());
        assertTrue(on.dualChannel.isChecked());

        // Only noti changes to "false"; overheat_switch is still "true" in the file, yet a new
        // fragment must show the switch off and disabled.
        prefs.edit().putString("noti", "false").commit();
        Setting off = showSettings();
        assertFalse(off.heatNoti.isEnabled());
        assertFalse(off.heatNoti.isChecked());
    }

    @Test
    public void brightnessLockSetsManualModeOnlyWithTheGrant() {
        String mode = Settings.System.SCREEN_BRIGHTNESS_MODE;
        // Brightness starts in automatic mode so that the change to manual mode can be seen.
        Settings.System.putInt(app.getContentResolver(), mode, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // WRITE_SETTINGS is denied through AppOps, so the app cannot write system settings.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Setting setting = showSettings();
        assertFalse(setting.brightnessLock.isChecked());

        // Without the grant, the click is expected to open the system's write-settings screen and
        // leave the switch off.
        setting.brightnessLock.performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Two seconds give the fragment's polling time to run; the switch must still be unchecked
        // because the mode did not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(setting.brightnessLock.isChecked());

        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        setting.brightnessLock.performClick();
        // With the grant, the click itself writes manual mode.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app.getContentResolver(), mode, -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After polling, the switch reflects manual mode and is checked.
        assertTrue(setting.brightnessLock.isChecked());

        // Leaving the page stops the polling.
        setting.getParentFragmentManager().beginTransaction().remove(setting).commitNow();
        // Automatic mode is set after the fragment is removed; polling would uncheck the switch if
        // it still ran, so the switch staying checked shows that polling stopped.
        Settings.System.putInt(app.getContentResolver(), mode, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(setting.brightnessLock.isChecked());
    }
}
