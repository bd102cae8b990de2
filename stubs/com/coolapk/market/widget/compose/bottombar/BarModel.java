/*
 * Stand-in for the host app (not rebuilt):  the bar's model: icon and label colours,
 * key, selected page and page count, plus the legacy extra int.
 */
package com.coolapk.market.widget.compose.bottombar;

import androidx.compose.ui.graphics.Color;

public final class BarModel {
    final Color \u037F;
    final Color \u0528;
    final String \u0529;
    final int \u052A;
    final int \u052B;
    final int \u052C;

    public BarModel(Color icon, Color label, String key, int selected, int count) {
        this(icon, label, key, selected, count, 0);
    }

    public BarModel(Color icon, Color label, String key, int selected, int count, int extra) {
        \u037F = icon;
        \u0528 = label;
        \u0529 = key;
        \u052A = selected;
        \u052B = count;
        \u052C = extra;
    }

    public int getSelected() {
        return \u052A;
    }
}
