/*
 * Stand-in for the host app (not rebuilt):  the holder of the selected page and the
 * page list flows. Its constructor and refreshPages run through the framework stand-in's dispatch.
 */
package com.coolapk.market.view.main;

import io.github.libxposed.api.XposedModule;

import java.util.ArrayList;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class MainViewModel {
    private MutableStateFlow<Object> selectedPage;
    private MutableStateFlow<Object> pages;

    public MainViewModel() {
        XposedModule.dispatch(MainViewModel.class, "<init>", this, new Object[0], args -> {
            selectedPage = StateFlowKt.MutableStateFlow(0);
            pages = StateFlowKt.MutableStateFlow(MainPageOrder.INSTANCE.getPages());
            return null;
        });
    }

    public MutableStateFlow<Object> getSelectedPage() {
        return selectedPage;
    }

    public MutableStateFlow<Object> getPages() {
        return pages;
    }

    /** Reloads the page list into its flow. */
    public void refreshPages() {
        XposedModule.dispatch(MainViewModel.class, "refreshPages", this, new Object[0], args -> {
            pages.setValue(new ArrayList<>(MainPageOrder.INSTANCE.getPages()));
            return null;
        });
    }

    /** A tab tap: shows the page at this source index. */
    public void select(int page) {
        selectedPage.setValue(page);
    }
}
