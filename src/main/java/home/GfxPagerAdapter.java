package home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.belvovo.gfx.lite.Dashboard;
import com.belvovo.gfx.lite.GFXTool;
import com.belvovo.gfx.lite.Setting;

import app.ui.DashboardFragment;
import fragment.FilesFragment;

/**
 * Home's pages, one top-level fragment each: GFX Tool, Files, Dashboard, Boost, Settings. The
 * titles of the same positions come from TabTitles.
 */
public final class GfxPagerAdapter extends FragmentStateAdapter {
    public GfxPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new GFXTool();
            case 1:
                return new FilesFragment();
            case 2:
                return new DashboardFragment();
            case 3:
                return new Dashboard();
            default:
                return new Setting();
        }
    }

    @Override
    public int getItemCount() {
        return 5;
    }
}
