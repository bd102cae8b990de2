/*
 * Stand-in for the host app (not rebuilt):  the glass tint: its colour token, a second
 * colour, its colour pairs and, on the modern bar, a third colour.
 */
package com.coolapk.market.widget.compose.bottombar;

public final class TintStyle {
    final long \u037F;
    final long \u0528;
    final TintSlot \u0529;
    final long \u052A;

    TintStyle(long token, long second, TintSlot slot) {
        this(token, second, slot, 0L);
    }

    TintStyle(long token, long second, TintSlot slot, long third) {
        \u037F = token;
        \u0528 = second;
        \u0529 = slot;
        \u052A = third;
    }

    public long getSecond() {
        return \u0528;
    }
}
