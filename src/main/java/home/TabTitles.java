/*
 * Gives a TabLayoutMediator its tab labels from one array that PageTitleCallback also reads for
 * the toolbar title.
 */
package home;

import com.belvovo.gfx.lite.Home;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Names Home's tabs; the positions are those of home.GfxPagerAdapter.
 */
public final class TabTitles implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Keep five entries in GfxPagerAdapter's order; a larger position throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] TITLES = {"GFX Tool", "Files", "Dashboard", "Boost", "Settings"};
    public final Home home;

    public TabTitles(Home home) {
        this.home = home;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        tab.setText(TITLES[position]);
    }
}
