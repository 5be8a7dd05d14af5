package base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvovo.gfx.lite.Home;

/**
 * Kind 6: Subscription's close button. Opened from the splash (extra status=start) it goes on to
 * Home; otherwise it just closes.
 */
public final class ClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public ClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 6) {
            if ("start".equals(activity.getIntent().getStringExtra("status"))) {
                activity.startActivity(new Intent(activity, Home.class));
            }
            activity.finish();
        }
    }
}
