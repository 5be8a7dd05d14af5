package threads;

import android.app.Notification;
import android.app.Service;

import com.belvovo.gfx.lite.Services.NotificationDrawer;

/**
 * Posts a service's built notification as its foreground one. Kind 0 is the download notification,
 * posted once; kind 1 is NotificationDrawer's panel, refreshed and posted again every 5 s.
 */
public class ServiceNotificationThread extends Thread {

    public static final int DOWNLOAD_ID = 100;
    public static final int DRAWER_ID = 101;

    private final Service service;
    private final Notification notification;
    private final int kind;

    public ServiceNotificationThread(Service service, Notification notification, int kind) {
        this.service = service;
        this.notification = notification;
        this.kind = kind;
        // Must not keep the process alive on its own.
        setDaemon(true);
    }

    @Override
    public void run() {
        if (kind != 1) {
            service.startForeground(DOWNLOAD_ID, notification);
            return;
        }
        NotificationDrawer drawer = (NotificationDrawer) service;
        while (true) {
            // The notification holds the drawer's RemoteViews, so re-posting shows the new values.
            service.startForeground(DRAWER_ID, notification);
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
            drawer.updateNotification();
        }
    }
}
