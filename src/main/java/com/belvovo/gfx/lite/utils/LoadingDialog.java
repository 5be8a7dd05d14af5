package com.belvovo.gfx.lite.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.belvovo.gfx.lite.R;

/**
 * A spinner shown while a screen starts (Subscription: while billing connects). Nothing else
 * closes it, so it closes itself after SHOW_MILLIS, or on back / a touch outside it.
 */
public final class LoadingDialog {
    public static final long SHOW_MILLIS = 2000L;

    public final Activity activity;
    public final Dialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    public final void show() {
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, SHOW_MILLIS);
    }

    public final void dismiss() {
        if (dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }
}
