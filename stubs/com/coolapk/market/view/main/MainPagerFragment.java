/*
 * Stand-in for the host app (not rebuilt):  the fragment whose pager the binder observes.
 */
package com.coolapk.market.view.main;

import androidx.viewpager.widget.PagerAdapter;

public interface MainPagerFragment {
    PagerAdapter createAdapter();
}
