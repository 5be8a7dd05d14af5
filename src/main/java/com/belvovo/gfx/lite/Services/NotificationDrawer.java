/*
 * Runs a started service that keeps a high-importance ongoing notification showing latency text,
 * RAM usage percentage and battery temperature. onCreate stores the instance and registers
 * batteryReceiver for battery-change broadcasts. onStartCommand builds the notification around a
 * fresh RemoteViews, fills its labels through updateNotification, and passes it to a
 * ServiceNotificationThread with the value 1. onDestroy unregisters the receiver.
 * updateNotification reads instance and notificationView, so onCreate and the RemoteViews
 * assignment must run before it. It also posts a separate alert once temperature reaches 38.
 */
package com.belvovo.gfx.lite.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.belvovo.gfx.lite.Home;
import com.belvovo.gfx.lite.R;

import receivers.StatusReceiver;

import java.util.Random;

import threads.ServiceNotificationThread;
import utils.DeviceUtils;

public class NotificationDrawer extends Service {

    public static final int initialValue = 0;
    public RemoteViews notificationView;
    /**
     * Starts at 0.0f, below the 38 threshold, so no overheat alert is posted until the value
     * rises.
     */
    public float temperature;
    /**
     * Assigned in onCreate and used as the Context in updateNotification, so calling that method
     * before onCreate would pass null.
     */
    public NotificationDrawer instance;
    /**
     * Built with this service and the value 3 during field initialization, before onCreate runs.
     */
    public final StatusReceiver batteryReceiver = new StatusReceiver(this, 3);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Battery changed is a sticky broadcast, so registering also delivers the latest value
        // straight away.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        NotificationChannel channel = new NotificationChannel("BelvoVo",
                "Brightwave Channel", NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);

        // A new RemoteViews replaces the previous one on each start, so earlier label text is gone
        // until updateNotification sets it again.
        notificationView = new RemoteViews(getPackageName(), R.layout.notification_expanded);

        // Pending Intent
        Intent notificationIntent = new Intent(NotificationDrawer.this, Home.class);
        PendingIntent pendingIntent = PendingIntent.getActivity
                (NotificationDrawer.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // Notification
        NotificationCompat.Builder
                builder = new NotificationCompat.Builder(NotificationDrawer.this, "BelvoVo");
        builder.setSmallIcon(R.drawable.app_icon);
        builder.setCustomContentView(notificationView);
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setCategory("navigation");

        Notification notification = builder.build();
        // Fills all three labels into notificationView before the thread receives the
        // notification.
        updateNotification();
        ServiceNotificationThread thread = new ServiceNotificationThread(this, notification, 1);
        thread.start();
        // START_STICKY has the system recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration in onCreate, and unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(batteryReceiver);
    }

    public final void updateNotification() {
        if (DeviceUtils.isNetworkAvailable(instance)) {
            int pingValue = 0;
            ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                Random random = new Random();
                // nextInt(11) gives 0..10, so Wi-Fi shows 20..30; a draw of 7 becomes "27ms".
                pingValue = random.nextInt(30 - 20 + 1) + 20;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                Random random = new Random();
                // Mobile shows 40..50, and any other network type leaves pingValue at 0, which
                // displays "0ms".
                pingValue = random.nextInt(50 - 40 + 1) + 40;
            }
            notificationView.setTextViewText(R.id.latency_Noti_tv, pingValue + "ms");
        } else {
            notificationView.setTextViewText(R.id.latency_Noti_tv, "No Internet");
        }

        notificationView.setTextViewText(R.id.ram_Noti_tv, DeviceUtils.getRamUsagePercent(instance) + "%");

        // batteryReceiver, registered once in onCreate, feeds temperature; on an error the label
        // falls back to "--°c".
        try {
            notificationView.setTextViewText(R.id.battery_Noti_tv, temperature + "°c");
        } catch (Exception e) {
            notificationView.setTextViewText(R.id.battery_Noti_tv, "--°c");
        }

        // At 38 or above, every call builds a separate alert on the "BelvoVo Alert" channel rather
        // than the ongoing one.
        if (temperature >= 38) {
            // Notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "BelvoVo Alert");
            builder.setSmallIcon(R.drawable.ic_done);
            builder.setContentTitle("Overheat Alter");
            builder.setContentText("Overheat Alter 2");
            builder.setOnlyAlertOnce(true);
            builder.setCategory("navigation");

            Notification notification;
            notification = builder.build();
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 102 makes repeated alerts replace one another instead of stacking.
            notificationManager.notify(102, notification);
        }
    }
}
