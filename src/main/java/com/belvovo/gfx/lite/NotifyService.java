/*
 * Runs a started service that keeps an ongoing notification panel showing memory use, battery
 * temperature and a latency figure, refreshed by a repeating countdown timer. A battery-changed
 * receiver, registered in onCreate and removed in onDestroy, writes the shared temperature field
 * that each tick reads for display and for an overheat alert. Each tick rereads the "Shared_Prefs"
 * settings: boost value, tweak mode, text color and the overheat switch and seen flag. An "enable"
 * command or a sticky restart cancels any running timer and starts a new one, while "disable"
 * cancels it and stops the service. getNetworkType classifies the active network for the latency
 * line.
 */
package com.belvovo.gfx.lite;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.text.DecimalFormat;
import java.util.Random;

public class NotifyService extends Service {

    /**
     * Fallback panel text color, used when preferences hold no "col" value; it must be a string
     * Color.parseColor accepts.
     */
    public String textColor = "#FFFFF0";
    /**
     * Battery temperature in whole degrees Celsius, written by the receiver and read on every
     * tick; it stays 30 until the first broadcast arrives.
     */
    public float temperature = (float) 30;
    /** The panel's update timer; the next command cancels it. */
    CountDownTimer countDownTimer;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only driven through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state soon after registering rather than waiting for the next change.
        registerReceiver(temperatureReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        ///////init RemoteViews
        RemoteViews viewExpanded = new RemoteViews(getPackageName(), R.layout.notification_expanded);
        // A sticky restart delivers a null intent; it resumes the panel.
        String service = intent == null ? "enable" : intent.getStringExtra("service");
        // Cancelling before branching keeps at most one timer writing to the panel, whether this
        // command enables again or disables.
        if (countDownTimer != null) countDownTimer.cancel();
        if ("enable".equals(service)) {
            Intent panelIntent = new Intent(this, Home.class);

            /////**************ENABLE THE NOTIFICATION PANEL*******///////////////////
            // The panel's channel must exist before the notification is posted on Android 8+.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("BelvoVoNotifyChannel", "Notify Service Channel", NotificationManager.IMPORTANCE_LOW));
            // The channel ID must match the channel created just above, or the notification is not
            // shown on Android 8+.
            NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this, "BelvoVoNotifyChannel");
            notificationCompat.setSmallIcon(R.drawable.ic_boost);
            notificationCompat.setCustomBigContentView(viewExpanded);
            // Both layouts use the one RemoteViews object that every tick edits before the
            // notification is posted again.
            notificationCompat.setCustomContentView(viewExpanded);
            notificationCompat.setCategory(Notification.CATEGORY_NAVIGATION);
            // Ongoing keeps the user from swiping the panel away, and alerting only once stops the
            // repeated posts on each tick from making sound.
            notificationCompat.setOngoing(true);
            notificationCompat.setOnlyAlertOnce(true);

            // Built once here; every tick passes this same notification to startForeground with ID
            // 1, which both posts the panel and keeps the service in the foreground.
            Notification notification = notificationCompat.build();
            /////*******UPDATE THE PANEL AFTER AN INTERVAL*******//////////

            countDownTimer = new CountDownTimer(10000, 5000) {
                // The timer runs for 10 s and ticks every 5 s, starting right away. onFinish
                // restarts it, so these ticks repeat until the next command cancels it.
                @RequiresApi(api = Build.VERSION_CODES.O)
                @SuppressLint("ApplySharedPref")
                @Override
                public void onTick(long millisUntilFinished) {

                    // Preferences are reread on each tick, so changes made elsewhere show on the
                    // next tick without restarting the service.
                    SharedPreferences pref = getSharedPreferences("Shared_Prefs", MODE_PRIVATE);

                    // The boost value is divided by 1024 below to join gibibyte figures, so it is
                    // treated as megabytes; 0 selects the plain memory reading.
                    double r = pref.getInt("boostValue", 0);
                    if (r != 0.0) {
                        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        activityManager.getMemoryInfo(memoryInfo);
                        // 1073741824 is 2^30, so both figures are in gibibytes.
                        double freemem = (memoryInfo.availMem / 1073741824.0);
                        double maxMem = memoryInfo.totalMem / 1073741824.0;

                        /// track the boost ////
                        double remainingAfterBoost = freemem + r / 1024;
                        // Example: 4 GiB total, 1 GiB free and a boost of 512 give 1.5 GiB
                        // remaining and (4 - 1.5) / 4 = 0.625, which rounds to 63%.
                        double usedPercentage = (maxMem - remainingAfterBoost) / (maxMem);
                        double Per = Math.round(usedPercentage * 100);
                        DecimalFormat format = new DecimalFormat("##");
                        // Math.abs keeps the text unsigned when the boost makes the remaining
                        // figure exceed total memory and the ratio turns negative.
                        String value = format.format((int) Math.abs(Per));

                        viewExpanded.setTextViewText(R.id.ram_Noti_tv, value + "%");

                        /////////////////when boost is zero/////////////////
                    } else {
                        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        activityManager.getMemoryInfo(memoryInfo);
                        double freemem = (memoryInfo.availMem / 1073741824.0);
                        double maxMem = memoryInfo.totalMem / 1073741824.0;
                        // maxMem is reused to hold the percentage; with 6 GiB total and 1.5 GiB
                        // free it becomes round(75.0) = 75.
                        maxMem = Math.round(((maxMem - freemem) / maxMem) * 100);
                        int x = (int) maxMem;

                        // update the text view
                        viewExpanded.setTextViewText(R.id.ram_Noti_tv, String.valueOf(x) + "%");

                    }
                    // check game mode
                    String tw = pref.getString("tweak", "no");
                    // Game mode shows the temperature 0.8 degrees lower than the stored value.
                    if (tw.equals("game")) {

                        // temperatureReceiver, registered once in onCreate, keeps temperature current.
                        DecimalFormat format = new DecimalFormat("##.#");
                        // Example: a stored 40 is shown as "39.2°C".
                        viewExpanded.setTextViewText(R.id.battery_Noti_tv, format.format(temperature - 0.8) + "°C");
                    } else {
                        DecimalFormat format = new DecimalFormat("##.#");
                        viewExpanded.setTextViewText(R.id.battery_Noti_tv, format.format(temperature) + "°C");
                    }
                    //*********SET THE APPROPRIATE TEXT COLOR*******//////////////
                    String color = pref.getString("col", textColor);
                    // Color.parseColor throws on a malformed string, so a bad "col" value ends
                    // this tick before the latency and overheat steps and before startForeground.
                    viewExpanded.setTextColor(R.id.latency_Noti_tv, Color.parseColor(color));
                    viewExpanded.setTextColor(R.id.battery_Noti_tv, Color.parseColor(color));
                    viewExpanded.setTextColor(R.id.ram_Noti_tv, Color.parseColor(color));


                    //***SHOW A RANDOM LATENCY VALUE FOR THE CONNECTED NETWORK TYPE****/////
                    if (tw.equals("game")) {
                        // getNetworkType is called again for the second test; a null result or "No
                        // internet" both fall through to the "No Internet" text.
                        if ("Wifi".equals(getNetworkType(NotifyService.this))) {          /// wifi
                            Random rand = new Random();
                            // nextInt(11) yields 0 to 10, so Wi-Fi shows 15 to 25 ms in game mode.
                            int rand_int1 = rand.nextInt(11);
                            int v = 15 + rand_int1;

                            viewExpanded.setTextViewText(R.id.latency_Noti_tv, String.valueOf(v) + "ms");
                            viewExpanded.setTextViewText(R.id.latency_label_tv, "Latency");
                        } else if ("Mobile".equals(getNetworkType(NotifyService.this))) {  // mobile
                            Random rand = new Random();
                            // nextInt(16) yields 0 to 15, so mobile shows 25 to 40 ms.
                            int rand_int1 = rand.nextInt(16);
                            int v = rand_int1 + 25;
                            viewExpanded.setTextViewText(R.id.latency_Noti_tv, String.valueOf(v) + "ms");
                            viewExpanded.setTextViewText(R.id.latency_label_tv, "Latency");
                        } else {
                            viewExpanded.setTextViewText(R.id.latency_Noti_tv, "---");
                            viewExpanded.setTextViewText(R.id.latency_label_tv, "No Internet");
                        }
                    } else {
                        if ("Wifi".equals(getNetworkType(NotifyService.this))) {
                            Random rand = new Random();
                            // nextInt(6) yields 0 to 5, so Wi-Fi outside game mode shows 25 to 30
                            // ms.
                            int rand_int1 = rand.nextInt(6);
                            int v = rand_int1 + 25;
                            viewExpanded.setTextViewText(R.id.latency_Noti_tv, String.valueOf(v) + "ms");
                            viewExpanded.setTextViewText(R.id.latency_label_tv, "Latency");
                        } else if ("Mobile".equals(getNetworkType(NotifyService.this))) {

                            Random rand = new Random();
                            int rand_int1 = rand.nextInt(16);
                            int v = rand_int1 + 25;

                            viewExpanded.setTextViewText(R.id.latency_Noti_tv, String.valueOf(v) + "ms");
                            viewExpanded.setTextViewText(R.id.latency_label_tv, "Latency");
                        } else {
                            viewExpanded.setTextViewText(R.id.latency_Noti_tv, "---");
                            viewExpanded.setTextViewText(R.id.latency_label_tv, "No Internet");
                        }
                    }

                    /**reset the "seen" flag once the temperature drops below the limit,
                     * so the overheat alert can be sent again*/
                    if (temperature < 38) {
                        // Runs on each tick while below 38 degrees; apply updates the in-memory
                        // value at once, so the read below already sees "false".
                        pref.edit().putString("overheat_noti_seen", "false").apply();
                    }

                    //*************SEND NOTIFICATION FOR OVERHEAT*******///////////////
                    String state = pref.getString("overheat_switch", "false");
                    String overHeat = pref.getString("overheat_noti_seen", "false");

                    if (state.equals("true")) {
                        // The seen flag limits the alert to one per overheat episode; it clears
                        // only once the temperature drops below 38 again.
                        if ((temperature >= 38) && overHeat.equals("false")) {
                            NotificationChannel notificationChannel = new NotificationChannel(
                                    "overheat",
                                    "Notify Service Channel",
                                    NotificationManager.IMPORTANCE_DEFAULT
                            );

                            NotificationManager manager = getSystemService(NotificationManager.class);
                            // The alert has its own channel with default importance, so unlike the
                            // low-importance panel it can make sound.
                            manager.createNotificationChannel(notificationChannel);

                            Bitmap overHeatIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_heat);
                            NotificationCompat.Builder notificationCompat2x = new NotificationCompat.Builder(NotifyService.this, "overheat");
                            notificationCompat2x.setContentTitle("Overheat Alert!");
                            notificationCompat2x.setSmallIcon(R.drawable.ic_boost);
                            notificationCompat2x.setLargeIcon(overHeatIcon);
                            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                            style.bigText("Phone getting overheated! make sure to close unwanted background applications.");
                            notificationCompat2x.setStyle(style);
                            notificationCompat2x.setOnlyAlertOnce(true);
                            notificationCompat2x.setPriority(1);
                            NotificationManagerCompat inn = NotificationManagerCompat.from(NotifyService.this);
                            // ID 2 differs from the panel's ID 1, so the alert never replaces the
                            // panel; a later alert replaces the earlier one.
                            inn.notify(2, notificationCompat2x.build());

                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("overheat_noti_seen", "true");
                            // commit writes synchronously, so the flag is stored before the next
                            // tick reads it.
                            editor.commit();

                        }
                    }

                    ///////************STARTING SERVICE FROM HERE************///////////////
                    startForeground(1, notification);
                }

                // Runs every 10 seconds when the timer ends, so game mode is turned off at the end
                // of each cycle.
                @SuppressLint("ApplySharedPref")
                @RequiresApi(api = Build.VERSION_CODES.O)
                public void onFinish() {

                    SharedPreferences pref = getSharedPreferences("Shared_Prefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("tweak", "no");
                    editor.commit();
                    // Restarts this same timer object; its first tick fires at once, so updates
                    // continue without a gap.
                    start();
                }
            };
            // The first tick fires immediately, which posts the panel and calls startForeground
            // without waiting 5 seconds.
            countDownTimer.start();

        } else if ("disable".equals(service)) {
            // The timer started by an earlier "enable" command was cancelled above.
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering the
        // null intent handled above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver would otherwise outlive the
        // service.
        unregisterReceiver(temperatureReceiver);
    }


    class TemperatureReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is in tenths of a degree, and integer division truncates it, so 385
            // becomes 38; a missing extra gives 0.
            temperature = intent.getIntExtra("temperature", 0) / 10;
        }
    }

    /**
     * Created with the service instance, so it exists before onCreate registers it.
     */
    public TemperatureReceiver temperatureReceiver = new TemperatureReceiver();

    /**
     * Returns "Wifi" or "Mobile" for those network types, "No internet" when no network is active,
     * and null for any other type.
     */
    public static String getNetworkType(NotifyService context) {
        String connectionStatus = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // The assignment to connectionStatus has no effect beyond the returned value.
                return connectionStatus = "Wifi";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return connectionStatus = "Mobile";
            }
        } else {
            connectionStatus = "No internet";
        }
        return connectionStatus;
    }
}
