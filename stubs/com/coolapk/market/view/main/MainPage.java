/*
 * Stand-in for the host app (not rebuilt):  the main pages in the host'"'"'s source order.
 */
package com.coolapk.market.view.main;

public enum MainPage {
    HOME,
    MOBILE_BAR,
    POST_BUTTON,
    DISCOVERY,
    CENTER
}
