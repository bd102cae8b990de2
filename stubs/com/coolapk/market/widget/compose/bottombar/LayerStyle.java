/*
 * Stand-in for the host app (not rebuilt):  the glass layer with its tint.
 */
package com.coolapk.market.widget.compose.bottombar;

public final class LayerStyle {
    final LayerState \u037F;
    final TintStyle \u0528;

    LayerStyle(LayerState state, TintStyle tint) {
        \u037F = state;
        \u0528 = tint;
    }

    public float getLayerValue(int index) {
        return \u037F.values[index];
    }

    /** The host's default glass: every layer value 1, tint token 7 with a second colour 9. */
    public static LayerStyle standard() {
        float[] ones = new float[20];
        java.util.Arrays.fill(ones, 1F);
        return new LayerStyle(new LayerState(ones), new TintStyle(7L, 9L, new TintSlot(
                new TintPair(null, null, null), new TintPair(null, null, null)), 11L));
    }
}
