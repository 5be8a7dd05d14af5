package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvovo.gfx.lite.Services.NotificationDrawer;

/** Battery status receiver; kind 3 keeps NotificationDrawer's temperature current. */
public class StatusReceiver extends BroadcastReceiver {

    private final Object target;
    private final int kind;

    public StatusReceiver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 3) {
            // The extra is in tenths of a degree Celsius.
            ((NotificationDrawer) target).temperature = intent.getIntExtra("temperature", 0) / 10f;
        }
    }
}
