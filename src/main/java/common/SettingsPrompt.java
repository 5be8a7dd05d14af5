package common;

import android.app.Dialog;
import android.content.Context;

import com.belvovo.gfx.lite.R;

import ui.NavigationClickListener;

/**
 * Says the selected game can't be opened: open its app settings (kind 0) or its store page (kind 1).
 */
public final class SettingsPrompt {
    public static Dialog dialog;

    private SettingsPrompt() {
    }

    public static void show(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_settings_prompt);
        dialog.findViewById(R.id.open_settings).setOnClickListener(new NavigationClickListener(context, 0));
        dialog.findViewById(R.id.open_store).setOnClickListener(new NavigationClickListener(context, 1));
        dialog.show();
    }
}
