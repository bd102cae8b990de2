/*
 * Stand-in for the host app (not rebuilt):  the post button: its slot index and action.
 */
package com.coolapk.market.widget.compose.bottombar;

import kotlin.jvm.functions.Function0;

public final class BarItem {
    final int \u037F;
    final Function0<?> \u0528;

    public BarItem(int slot, Function0<?> action) {
        \u037F = slot;
        \u0528 = action;
    }
}
