/*
 * Keeps a crosshair overlay on screen for as long as the service lives. onCreate builds a
 * CrosshairOverlay and adds its view to the window manager with the overlay's layout params, and
 * onDestroy removes that view again. Binding is refused, and START_NOT_STICKY stops the system
 * from recreating the service after it kills it.
 */
package com.belvovo.gfx.lite.crosshair;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import crosshair.CrosshairOverlay;

public class DrawCrosshairService extends Service {
    private CrosshairOverlay crosshairOverlay;

    @Override
    public final void onCreate() {
        super.onCreate();
        crosshairOverlay = new CrosshairOverlay(this);
        try {
            crosshairOverlay.windowManager.addView(crosshairOverlay.overlayView, crosshairOverlay.layoutParams);
        } catch (Exception e) {
            // A failed add is only logged, which leaves the view without a parent; onDestroy
            // checks for that.
            Log.d("alex", e.getMessage());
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
        if (crosshairOverlay.overlayView.getParent() != null)
            crosshairOverlay.windowManager.removeView(crosshairOverlay.overlayView);
    }
}
