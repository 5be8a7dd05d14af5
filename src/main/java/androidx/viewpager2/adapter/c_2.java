package androidx.viewpager2.adapter;

import androidx.viewpager2.widget.ViewPager2;

import com.belvovo.gfx.lite.Home;

/**
 * Page callback selected by kind; kind 2 is Home's: the toolbar's title follows the page shown.
 */
public final class c_2 extends ViewPager2.OnPageChangeCallback {
    public final Object a;
    public final int b;

    public c_2(Object target, int kind) {
        a = target;
        b = kind;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (b) {
            case 2:
                ((Home) a).setTitle(a6.e_2.TITLES[position]);
                return;
        }
    }
}
