package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Click handler whose kind picks the action on target. Kind 7: target is the Dashboard page, and
 * the click opens the add-apps bottom sheet over it.
 */
public final class ClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 7:
                new AddAppsFragment().show(((Fragment) target).getParentFragmentManager(), "AddAppsFragment");
                break;
        }
    }
}
