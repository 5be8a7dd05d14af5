/*
 * Runs one of two background jobs, chosen by the constructor. In mode 0 it lists every installed
 * app without FLAG_SYSTEM, except this package, into sink as AppInfo entries, flags the ones whose
 * package is in the saved booster list, and then posts an AppTask to the main thread. In mode 1 it
 * checks whether a file exists and passes the Boolean to h on the object held in sink.
 */
package com.belvovo.gfx.lite.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.f_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import model.AppInfo;

public final class InstalledAppsTask extends AsyncTask<Void, Void, Object> {
    public static final int MODE_INSTALLED_APPS = 0;
    /**
     * A Context in mode 0 and a File in mode 1; the casts below depend on mode.
     */
    public final Object source;
    public final int mode;
    /**
     * The result list in mode 0 and the f_2 object in mode 1.
     */
    public Object sink;

    public InstalledAppsTask(Context context) {
        mode = MODE_INSTALLED_APPS;
        sink = new ArrayList<AppInfo>();
        source = context;
    }

    // Mode 1 checks whether the file exists and reports the result to the callback
    public InstalledAppsTask(File target, f_2 callBack) {
        mode = 1;
        source = target;
        sink = callBack;
    }

    @Override
    public final Object doInBackground(Void... params) {
        switch (mode) {
            case 1:
                // A null target yields FALSE instead of an exception.
                return (source != null && ((File) source).exists()) ? Boolean.TRUE : Boolean.FALSE;
        }

        Context context = (Context) source;
        PackageManager packageManager = context.getPackageManager();
        Iterator<ApplicationInfo> it = packageManager.getInstalledApplications(PackageManager.GET_META_DATA).iterator();

        // The outer loop runs only once: the inner loop uses up the iterator and then the method
        // returns null, because the list travels through sink.
        while (true) {
            while (it.hasNext()) {
                ApplicationInfo applicationInfo = it.next();
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !applicationInfo.packageName.equals("com.belvovo.gfx.lite")) {
                    String name = applicationInfo.loadLabel(packageManager).toString();
                    String packageName = applicationInfo.packageName;
                    boolean shouldBoosted = false;
                    // Each app reads and parses the saved JSON up to twice; with no saved list,
                    // every app stays unflagged.
                    if (BoosterAppsPrefs.getBoosterApps(context) != null) {
                        Iterator<AppInfo> iterator = BoosterAppsPrefs.getBoosterApps(context).iterator();

                        while (iterator.hasNext()) {
                            AppInfo appInfo = iterator.next();
                            // There is no break, so the scan continues after a match; a package
                            // listed twice still just sets the flag to true.
                            if (appInfo.packageName.equals(packageName)) {
                                shouldBoosted = true;
                            }
                        }
                    }

                    ((ArrayList<AppInfo>) sink).add(new AppInfo(name, packageName, shouldBoosted));
                }
            }
            return null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 1:
                super.onPostExecute(result);
                synchronized (this) {
                    // A null f_2 passed to the constructor means no result is reported.
                    if (sink != null) {
                        ((f_2) sink).h((Boolean) result);
                    }
                }
                return;
        }

        super.onPostExecute(result);
        // The AppTask gets this task, so it can read the filled sink.
        new Handler(Looper.getMainLooper()).post(new AppTask(this, 17));
    }
}
