/*
 * Stand-in for the host app (not rebuilt):  a pair (or triple) of colours.
 */
package com.coolapk.market.widget.compose.bottombar;

import androidx.compose.ui.graphics.Color;

public final class TintPair {
    final Color \u037F;
    final Color \u0528;
    final Color \u0529;

    TintPair(Color first, Color second) {
        this(first, second, null);
    }

    TintPair(Color first, Color second, Color third) {
        \u037F = first;
        \u0528 = second;
        \u0529 = third;
    }
}
