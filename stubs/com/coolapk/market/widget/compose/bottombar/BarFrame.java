/*
 * Stand-in for the host app (not rebuilt):  what the slot renderer last drew: the tabs,
 * the highlighted slot (-1 for none), the metrics, the indicator colour and the tap callback.
 */
package com.coolapk.market.widget.compose.bottombar;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class BarFrame {
    public static volatile BarFrame last;
    public final List<Object> tabs;
    public final int selected;
    public final BarMetrics metrics;
    public final long indicator;
    public final int flags;
    private final Function1<Object, ?> onTabClick;

    @SuppressWarnings("unchecked")
    BarFrame(List<?> tabs, int selected, BarMetrics metrics, long indicator, int flags, Object onTabClick) {
        this.tabs = new ArrayList<>(tabs);
        this.selected = selected;
        this.metrics = metrics;
        this.indicator = indicator;
        this.flags = flags;
        this.onTabClick = (Function1<Object, ?>) onTabClick;
        last = this;
    }

    /** A tap on the tab drawn in this slot. */
    public void tap(int slot) {
        onTabClick.invoke(slot);
    }
}
