/*
 * Stand-in for the host app (not rebuilt):  the owner of a pager adapter and its
 * data-set observer. bind, which runs through the framework stand-in's dispatch, creates and
 * registers the pair only while the adapter field is empty; a destroyed fragment view unregisters
 * the observer but leaves the fields set.
 */
package com.coolapk.market.view.main;

import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerAdapter;

import io.github.libxposed.api.XposedModule;

public final class MainPagerBinder {
    PagerAdapter adapter;
    DataSetObserver observer;
    /** How many data-set changes the registered observer has seen. */
    public int changes;

    public void bind(MainPagerFragment fragment) {
        XposedModule.dispatch(MainPagerBinder.class, "bind", this, new Object[] {fragment}, args -> {
            if (adapter != null) return null;
            adapter = ((MainPagerFragment) args[0]).createAdapter();
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    changes++;
                }
            };
            adapter.registerDataSetObserver(observer);
            return null;
        });
    }

    public void onFragmentViewDestroyed() {
        adapter.unregisterDataSetObserver(observer);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }
}
