// Stand-in for the status view library's base view: no network; it shows the device's connection state.
package statusview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A bar that says "No internet connection" while the device is offline and hides itself while a
 * network is up; it looks again each time it is attached to a window.
 */
public class BaseStatusView extends TextView {
    public BaseStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("No internet connection");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        setVisibility(cm.getActiveNetworkInfo() != null ? GONE : VISIBLE);
    }
}
