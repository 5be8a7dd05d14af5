/*
 * Carries ArrayList<AppInfo> as a runtime Type for Gson.
 */
package com.belvovo.gfx.lite.utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import model.AppInfo;

class BoosterAppsType extends TypeToken<ArrayList<AppInfo>> {
   public BoosterAppsType() {
   }
}
