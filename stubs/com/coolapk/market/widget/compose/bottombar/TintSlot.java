/*
 * Stand-in for the host app (not rebuilt):  the top and offset colour pairs of a tint.
 */
package com.coolapk.market.widget.compose.bottombar;

public final class TintSlot {
    final TintPair \u037F;
    final TintPair \u0528;

    public TintSlot(TintPair top, TintPair offset) {
        \u037F = top;
        \u0528 = offset;
    }
}
