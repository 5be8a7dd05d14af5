/*
 * Receives a FontResult and routes it by kind. Kind 0 hands it to the a0_2 key object. Any other
 * kind treats the key as a request string and notifies every consumer queued for it in
 * FontProvider.pendingRequests.
 */
package font;

import androidx.appcompat.widget.a0_2;

import callback.ResultConsumer;
import collection.IndexedMap;

import java.util.ArrayList;

public final class FontResultCallback implements ResultConsumer {
    public final int kind;
    public final Object key;

    public FontResultCallback(Object key, int kind) {
        this.kind = kind;
        this.key = key;
    }

    @Override // callback.ResultConsumer
    public final void accept(Object result) {
        // Both branches call onFontResult, and the kind only makes a difference there.
        switch (this.kind) {
            case 0:
                onFontResult((FontResult) result);
                return;
            default:
                onFontResult((FontResult) result);
                return;
        }
    }

    public final void onFontResult(FontResult fontResult) {
        switch (this.kind) {
            // A null result is replaced by a -3 FontResult before z is called.
            case 0:
                ((a0_2) this.key).z(fontResult == null ? new FontResult(-3) : fontResult);
                return;
            default:
                ArrayList callbacks;
                // The list is taken and its key removed under FontProvider.lock. A second delivery
                // for the same key therefore finds no list and returns without notifying anyone.
                synchronized (FontProvider.lock) {
                    IndexedMap pending = FontProvider.pendingRequests;
                    callbacks = (ArrayList) pending.getOrDefault((String) this.key, null);
                    if (callbacks == null) {
                        return;
                    }
                    pending.remove((String) this.key);
                }
                // Waiting callbacks are notified after the lock is released
                for (int i = 0; i < callbacks.size(); i++) {
                    ((ResultConsumer) callbacks.get(i)).accept(fontResult);
                }
                return;
        }
    }
}
