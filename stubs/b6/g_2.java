// Stand-in for the Firebase app object Crashlytics reads: no Firebase here, no network.
package b6;

import android.content.Context;

public final class g_2 {
    /** The application context. */
    public final Context a;

    public g_2(Context context) {
        this.a = context.getApplicationContext();
    }

    /** Checks the app is usable. */
    public final void a() {
        if (a == null) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }

    /** Whether data collection is on by default: without Firebase nothing is collected. */
    public final boolean g() {
        return false;
    }
}
