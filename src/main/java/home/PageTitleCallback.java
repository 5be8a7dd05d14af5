package home;

import androidx.viewpager2.widget.ViewPager2;

import com.belvovo.gfx.lite.Home;

/**
 * Page callback selected by kind; kind 2 is Home's: the toolbar's title follows the page shown.
 */
public final class PageTitleCallback extends ViewPager2.OnPageChangeCallback {
    public final Object target;
    public final int kind;

    public PageTitleCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (kind) {
            case 2:
                ((Home) target).setTitle(TabTitles.TITLES[position]);
                return;
        }
    }
}
