/*
 * Stand-in for the host app (not rebuilt):  the bar's sizes in dp: height, width,
 * padding, bubble width, post button width, gap, corner and elevation.
 */
package com.coolapk.market.widget.compose.bottombar;

public final class BarSlot {
    final float \u037F = 64F;
    final float \u0528 = 360F;
    final float \u0529 = 8F;
    final float \u052A = 48F;
    final float \u052B = 56F;
    final float \u052C = 4F;
    final float \u052D = 16F;
    final float \u052E = 2F;
}
