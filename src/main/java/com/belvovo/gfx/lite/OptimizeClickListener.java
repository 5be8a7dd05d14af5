/*
 * Serves Home and Optimize with one class: kind picks how target is cast, so a caller must pair
 * kind 4 with an Activity and kind 5 with an Optimize.
 */
package com.belvovo.gfx.lite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Click listener selected by kind: 4 opens Optimize from Home, 5 finishes Optimize.
 */
public final class OptimizeClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public OptimizeClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Any other kind matches no case, and the click does nothing.
        switch (kind) {
            case 4: {
                Activity activity = (Activity) target;
                activity.startActivity(new Intent(activity, Optimize.class));
                return;
            }
            case 5:
                ((Optimize) target).finish();
                return;
        }
    }
}
