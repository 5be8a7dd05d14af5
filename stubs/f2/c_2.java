// Stand-in for Play Billing's client (BillingClientImpl): never reaches a store. It binds to the store's
// billing service only if one answers in this process (queryLocalInterface); otherwise billing is unavailable.
package f2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.appcompat.widget.a0_2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.internal.play_billing.zzb;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class c_2 extends b_2 {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public volatile int o;
    /** The library version sent with the bind request. */
    public final String p = "stand-in";
    /** The purchases-updated receiver and its context. */
    public final a0_2 r;
    public final Context s;
    /** The event logger. */
    public final a0_2 t;
    public o_2 v;
    /** The bound store: null until connected. */
    public volatile IInAppBillingService y;
    /** Whether the store consumes purchases. */
    public boolean z;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public c_2(Context context, l_2 listener) {
        this.s = context.getApplicationContext();
        this.r = new a0_2(this.s, listener);
        this.t = new a0_2(this.s);
    }

    @Override
    public final boolean h() {
        return o == 2 && y != null;
    }

    @Override
    public final h_2 i(Activity activity, f_2 params) {
        if (!h()) {
            t.F(com.bumptech.glide.c_2.k(2, 2, p_2.l));
            return p_2.l;
        }
        SkuDetails details = params.a.get(0);
        try {
            Bundle answer = y.getBuyIntent(s.getPackageName(), details.b.optString("productId"), details.b.optString("type"));
            return new h_2(answer.getInt("RESPONSE_CODE", 6), answer.getString("DEBUG_MESSAGE", ""));
        } catch (RemoteException e) {
            zzb.zzj("BillingClient", "Buying failed: " + e);
            return p_2.l;
        }
    }

    /** The main-thread handler results are posted to. */
    public final Handler s() {
        return uiHandler;
    }

    /** The result to give when a call cannot run: disconnected, or an error while connected. */
    public final h_2 u() {
        return (o == 0 || o == 3) ? p_2.l : p_2.j;
    }

    /**
     * Runs task off the main thread; if it is still running after most of timeoutMillis, cancels it and
     * runs onTimeout on handler. Null when the task could not be started.
     */
    public final synchronized Future<?> w(Callable<?> task, long timeoutMillis, Runnable onTimeout, Handler handler) {
        try {
            if (executor == null) {
                executor = Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable, "BillingClient");
                    thread.setDaemon(true);
                    return thread;
                });
            }
            Future<?> future = executor.submit(task);
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    zzb.zzj("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, (long) (timeoutMillis * 0.95d));
            return future;
        } catch (Exception e) {
            zzb.zzj("BillingClient", "Async task throws exception: " + e);
            return null;
        }
    }

    /** The purchases in a store answer, null when it holds none. */
    static List<Purchase> purchases(Bundle answer) {
        ArrayList<String> data = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (data == null) {
            return null;
        }
        List<Purchase> purchases = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            try {
                purchases.add(new Purchase(data.get(i), signatures != null && i < signatures.size() ? signatures.get(i) : ""));
            } catch (JSONException e) {
                zzb.zzj("BillingClient", "Got an exception trying to decode the purchase: " + e);
                return null;
            }
        }
        return purchases;
    }
}
