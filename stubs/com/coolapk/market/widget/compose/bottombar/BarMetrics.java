/*
 * Stand-in for the host app (not rebuilt):  the laid-out bar: height, width, padding,
 * corner, post button centre, gap and elevation in px, each tab's start and end, and its tabs.
 */
package com.coolapk.market.widget.compose.bottombar;

import java.util.List;

public final class BarMetrics {
    final float \u037F;
    final float \u0528;
    final float \u0529;
    final float \u052A;
    final float \u052B;
    final float \u052C;
    final float \u052D;
    public final List<Float> starts;
    public final List<Float> ends;
    public final List<?> tabs;

    BarMetrics(float height, float width, float padding, float corner, float center, float gap,
            float elevation, List<Float> starts, List<Float> ends, List<?> tabs) {
        \u037F = height;
        \u0528 = width;
        \u0529 = padding;
        \u052A = corner;
        \u052B = center;
        \u052C = gap;
        \u052D = elevation;
        this.starts = starts;
        this.ends = ends;
        this.tabs = tabs;
    }

    public float getCenter() {
        return \u052B;
    }
}
