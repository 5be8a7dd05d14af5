/*
 * Subclasses BaseStatusView with a constructor that passes the context and layout attributes
 * straight to the parent.
 */
package obtenor.com.library;

import android.content.Context;
import android.util.AttributeSet;

import statusview.BaseStatusView;

public class ConnectionStatusView extends BaseStatusView {
    public ConnectionStatusView(Context context, AttributeSet attributeSet) {

        super(context,attributeSet);

    }



}
