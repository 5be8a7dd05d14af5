/*
 * Runs an unbound Android service that, on each start command, registers a default-importance
 * notification channel and builds an ongoing notification around a custom RemoteViews layout that
 * opens Home when tapped. The notification is not posted here; it is handed to a
 * ServiceNotificationThread together with the value 0. Because notificationView is static, each
 * start replaces the single shared view.
 */
package com.belvovo.gfx.lite.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.belvovo.gfx.lite.Home;
import com.belvovo.gfx.lite.R;

import threads.ServiceNotificationThread;

import java.util.Random;

public class DownloadingServices extends Service {

    /**
     * Static, so one view is shared across all instances and overwritten on every onStartCommand
     * call.
     */
    public static RemoteViews notificationView;
    public int randomDelay = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Random random = new Random();
        // nextInt(50) yields 0..49, so randomDelay falls in 1..50.
        randomDelay = random.nextInt(50) + 1;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        NotificationChannel channel = new NotificationChannel("CypherSoft Downloader",
                "Brightwave Downloading Channel", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists does not add a second channel, so repeating
        // this on every start is allowed.
        manager.createNotificationChannel(channel);

        notificationView = new RemoteViews(getPackageName(), R.layout.downloading_notification_expanded);

        // Pending Intent
        Intent notificationIntent = new Intent(this, Home.class);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 0 and refreshes it, while
        // Android 12 and later require an explicit mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity
                (this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // Notification
        NotificationCompat.Builder
                builder = new NotificationCompat.Builder(this, "CypherSoft Downloader");
        builder.setSmallIcon(R.drawable.app_icon);
        builder.setCustomContentView(notificationView);
        builder.setContentIntent(pendingIntent);
        // Ongoing keeps the user from swiping it away, and only-alert-once keeps later re-posts of
        // the same notification silent.
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setCategory("navigation");

        Notification notification = builder.build();
        ServiceNotificationThread thread = new ServiceNotificationThread(this, notification, 0);
        thread.start();
        // The inherited Service result is START_STICKY for any app targeting a modern API level.
        return super.onStartCommand(intent, flags, startId);
    }
}
