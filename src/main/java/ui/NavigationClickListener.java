/*
 * Click handler that turns an action code into navigation. Codes 0 and 1 build an intent that is
 * started with the stored context. Codes 2 to 5, and every other value, select a game package in
 * GameLauncher and start it, returning before the shared startActivity call.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import config.GameConfig;

import common.SettingsPrompt;

import launcher.GameLauncher;

public final class NavigationClickListener implements View.OnClickListener {
    public final Context context;
    public final int action;

    public NavigationClickListener(Context context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (this.action) {
            case 0:
                Dialog dialog = SettingsPrompt.dialog;
                // The settings prompt is dismissed only if it exists and is still showing.
                if (dialog != null && dialog.isShowing()) {
                    SettingsPrompt.dialog.dismiss();
                }
                intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Opens the system details screen for the package named by GameConfig.gamePackage.
                intent.setData(Uri.parse("package:" + GameConfig.gamePackage));
                // NEW_TASK lets the activity start even when the stored context is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 1:
                // Opens the store listing with ACTION_VIEW, without adding the NEW_TASK flag.
                intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                break;
            case 2:
                // select must run before start, because start takes no package argument.
                GameLauncher.select(context, "com.pubg.imobile");
                GameLauncher.start();
                return;
            case 3:
                GameLauncher.select(context, "com.tencent.ig");
                GameLauncher.start();
                return;
            case 4:
                GameLauncher.select(context, "com.pubg.krmobile");
                GameLauncher.start();
                return;
            case 5:
                GameLauncher.select(context, "com.rekoo.pubgm");
                GameLauncher.start();
                return;
            // Any action outside 0 to 5, negatives included, selects this package.
            default:
                GameLauncher.select(context, "com.vng.pubgmobile");
                GameLauncher.start();
                return;
        }
        // Only actions 0 and 1 reach this line, since the game cases return early.
        context.startActivity(intent);
    }
}
