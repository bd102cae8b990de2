/*
 * Stand-in for the host app (not rebuilt):  the indicator colour token and the bar colour.
 */
package com.coolapk.market.widget.compose.bottombar;

public final class BarBox {
    final long \u037F;
    final long \u0528;

    public BarBox(long indicator, long bar) {
        \u037F = indicator;
        \u0528 = bar;
    }
}
