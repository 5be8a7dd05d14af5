package launcher;

import android.content.Context;
import android.content.Intent;

import common.SettingsPrompt;
import config.GameConfig;
import setup.SetupPrompt;

/**
 * Selects the game the files are for and launches it.
 */
public final class GameLauncher {
    static Context context;

    private GameLauncher() {
    }

    /** Makes pkg the selected game and closes the game prompt. */
    public static void select(Context context, String pkg) {
        GameLauncher.context = context;
        GameConfig.gamePackage = pkg;
        if (SetupPrompt.dialog != null && SetupPrompt.dialog.isShowing()) {
            SetupPrompt.dialog.dismiss();
        }
    }

    /** Opens the selected game; a game that can't be opened gets the settings prompt. */
    public static void start() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(GameConfig.gamePackage);
        if (intent == null) {
            SettingsPrompt.show(context);
        } else {
            context.startActivity(intent);
        }
    }
}
