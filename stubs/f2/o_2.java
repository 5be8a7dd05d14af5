// Stand-in for Play Billing's service connection: connects only to a store service answering in this process;
// a real store's binder is not spoken to, so setup ends "billing unavailable".
package f2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.internal.play_billing.zzb;

public final class o_2 implements ServiceConnection {
    private final c_2 client;
    private final d_2 listener;

    public o_2(c_2 client, d_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        IInterface local = service == null ? null : service.queryLocalInterface(IInAppBillingService.DESCRIPTOR);
        if (local instanceof IInAppBillingService) {
            zzb.zzi("BillingClient", "Billing service connected.");
            client.y = (IInAppBillingService) local;
            client.z = true;
            client.o = 2;
            listener.c(p_2.k);
        } else {
            zzb.zzi("BillingClient", "Billing service unavailable on device.");
            client.o = 0;
            client.s.unbindService(this);
            listener.c(p_2.c);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        zzb.zzj("BillingClient", "Billing service disconnected.");
        client.y = null;
        client.o = 0;
    }
}
