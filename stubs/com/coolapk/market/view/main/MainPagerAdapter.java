/*
 * Stand-in for the host app (not rebuilt):  the adapter of the main pages.
 */
package com.coolapk.market.view.main;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

public final class MainPagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
        return MainPage.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
