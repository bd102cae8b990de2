/*
 * Stand-in for the host app (not rebuilt): the glass layer's twenty values (ten on the legacy bar).
 */
package com.coolapk.market.widget.compose.bottombar;

/**
 * Holds either ten or twenty floats, each copied both into its own field and into values in the
 * same order; the array constructor reads indexes 0 to 19, so a shorter array throws
 * ArrayIndexOutOfBoundsException.
 */
public final class LayerState {
    float \u037F;
    float \u0528;
    float \u0529;
    float \u052A;
    float \u052B;
    float \u052C;
    float \u052D;
    float \u052E;
    float \u052F;
    float \u0560;
    float \u0588;
    float \u058F;
    float \u05EF;
    float \u0620;
    float \u0780;
    float \u0781;
    float \u0782;
    float \u0783;
    float \u0784;
    float \u0785;
    final float[] values;

    LayerState(float[] v) {
        this(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13],
                v[14], v[15], v[16], v[17], v[18], v[19]);
    }

    LayerState(float v0, float v1, float v2, float v3, float v4, float v5, float v6, float v7, float v8, float v9) {
        \u037F = v0;
        \u0528 = v1;
        \u0529 = v2;
        \u052A = v3;
        \u052B = v4;
        \u052C = v5;
        \u052D = v6;
        \u052E = v7;
        \u052F = v8;
        \u0560 = v9;
        values = new float[] {v0, v1, v2, v3, v4, v5, v6, v7, v8, v9};
    }

    LayerState(float v0, float v1, float v2, float v3, float v4, float v5, float v6, float v7, float v8, float v9, float v10, float v11, float v12, float v13, float v14, float v15, float v16, float v17, float v18, float v19) {
        \u037F = v0;
        \u0528 = v1;
        \u0529 = v2;
        \u052A = v3;
        \u052B = v4;
        \u052C = v5;
        \u052D = v6;
        \u052E = v7;
        \u052F = v8;
        \u0560 = v9;
        \u0588 = v10;
        \u058F = v11;
        \u05EF = v12;
        \u0620 = v13;
        \u0780 = v14;
        \u0781 = v15;
        \u0782 = v16;
        \u0783 = v17;
        \u0784 = v18;
        \u0785 = v19;
        values = new float[] {v0, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, v13, v14, v15, v16, v17, v18, v19};
    }
}
