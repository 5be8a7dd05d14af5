package g;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvovo.gfx.lite.Optimize;

/**
 * Click listener selected by kind: 4 opens Optimize from Home, 5 finishes Optimize.
 */
public final class c_2 implements View.OnClickListener {
    public final Object a;
    public final int b;

    public c_2(Object target, int kind) {
        a = target;
        b = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (b) {
            case 4: {
                Activity activity = (Activity) a;
                activity.startActivity(new Intent(activity, Optimize.class));
                return;
            }
            case 5:
                ((Optimize) a).finish();
                return;
        }
    }
}
