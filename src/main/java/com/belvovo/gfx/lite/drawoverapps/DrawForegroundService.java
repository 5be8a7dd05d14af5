/*
 * Keeps a ForegroundOverlay view on screen for as long as the service lives. onCreate adds the
 * view to the overlay's window manager with its layout params, and onDestroy removes the view if
 * it is still attached. Binding is refused, and START_NOT_STICKY means the service is not
 * recreated after the system kills it.
 */
package com.belvovo.gfx.lite.drawoverapps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import foreground.ForegroundOverlay;

public class DrawForegroundService extends Service {
    private ForegroundOverlay foregroundOverlay;

    @Override
    public final void onCreate() {
        super.onCreate();
        foregroundOverlay = new ForegroundOverlay(this);
        try {
            foregroundOverlay.windowManager.addView(foregroundOverlay.overlayView, foregroundOverlay.layoutParams);
        } catch (Exception e) {
            // A failed add is only logged, which leaves the view without a parent; onDestroy
            // checks for that.
            Log.d("alex",e.getMessage());
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Not when the add failed or hide() already took the view off.
        if (foregroundOverlay.overlayView.getParent() != null)
            foregroundOverlay.windowManager.removeView(foregroundOverlay.overlayView);
    }
}
