/*
 * Keeps the booster list as a single Gson JSON string under the key booster_apps in the private
 * BOOSTER_APPS_PREFS file. Each save overwrites the whole list. A read returns null when nothing
 * has been saved, and otherwise a new list parsed through BoosterAppsType.
 */
package com.belvovo.gfx.lite.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;

import model.AppInfo;

import com.google.gson.Gson;

/**
 * Stores the apps chosen for the booster feature in shared preferences.
 */

public abstract class BoosterAppsPrefs {

    public static void saveBoosterApps(Context context, ArrayList<AppInfo> savedApps) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("BOOSTER_APPS_PREFS",Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        // A null list serializes to the text null, which getBoosterApps parses back to null.
        String json = gson.toJson(savedApps);
        prefsEditor.putString("booster_apps", json);
        // apply updates the in-memory prefs at once and writes to disk later, so a read right
        // after this sees the new list.
        prefsEditor.apply();
    }

    public static ArrayList<AppInfo> getBoosterApps(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("BOOSTER_APPS_PREFS",Context.MODE_PRIVATE);
        String json = mPrefs.getString("booster_apps", null);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new BoosterAppsType().getType();
            return (ArrayList<AppInfo>) gson.fromJson(json, type);
        } else {
            return null;
        }
    }
}
