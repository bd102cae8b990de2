/*
 * Stand-in for the host app (not rebuilt): the content layer under the glass tabs.
 */
package com.coolapk.market.widget.compose.liquid;

public final class LiquidGlassTabContentLayer {}
