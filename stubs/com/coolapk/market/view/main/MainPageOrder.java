/*
 * Stand-in for the host app (not rebuilt):  the holder of the page order.
 */
package com.coolapk.market.view.main;

import java.util.Arrays;
import java.util.List;

public final class MainPageOrder {
    public static final MainPageOrder INSTANCE = new MainPageOrder();

    public List<MainPage> getPages() {
        return Arrays.asList(MainPage.values());
    }
}
