/*
 * Stand-in for the host app (not rebuilt):  the screen density.
 */
package com.coolapk.market.widget.compose.bottombar;

import androidx.compose.ui.unit.Density;

public final class HostDensity implements Density {
    public static final HostDensity SCREEN = new HostDensity();

    @Override
    public float getDensity() {
        return 2.75F;
    }

    @Override
    public float getFontScale() {
        return 1F;
    }
}
