package setup;

import android.app.Dialog;
import android.content.Context;

import com.belvovo.gfx.lite.R;

import ui.NavigationClickListener;

/**
 * Asks which game the files are for; each game button selects that game and launches it.
 */
public final class SetupPrompt {
    public static Dialog dialog;

    private SetupPrompt() {
    }

    public static void show(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_setup);
        int[] games = {R.id.game_bgmi, R.id.game_global, R.id.game_kr, R.id.game_tw, R.id.game_vn};
        // NavigationClickListener kinds 2 to 6, one per game.
        for (int i = 0; i < games.length; i++) {
            dialog.findViewById(games[i]).setOnClickListener(new NavigationClickListener(context, i + 2));
        }
        dialog.show();
    }
}
