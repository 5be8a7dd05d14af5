// Stand-in for Play Billing's purchases-updated receiver: hands a store's PURCHASES_UPDATED broadcast to the
// listener; there is no store on this device.
package f2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.a0_2;

public final class r_2 extends BroadcastReceiver {
    /** Whether it is registered. */
    public boolean c;
    /** Its registry (context and this receiver). */
    public final a0_2 d;
    private final l_2 listener;

    public r_2(a0_2 registry, l_2 listener) {
        this.d = registry;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            listener.d(p_2.j, null);
            return;
        }
        h_2 result = new h_2(extras.getInt("RESPONSE_CODE", 6), extras.getString("DEBUG_MESSAGE", ""));
        listener.d(result, c_2.purchases(extras));
    }
}
