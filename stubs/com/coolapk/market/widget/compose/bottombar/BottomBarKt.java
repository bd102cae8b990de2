/*
 * Stand-in for the host app (not rebuilt):  the modern bottom bar. show gives render the
 * view model's pages; render, glass, slots and layout run through the framework stand-in's
 * dispatch, and slots records what it draws in BarFrame.
 */
package com.coolapk.market.widget.compose.bottombar;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.ui.unit.Density;

import com.coolapk.market.view.main.MainViewModel;

import io.github.libxposed.api.XposedModule;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BottomBarKt {
    private BottomBarKt() {}

    public static void show(MainViewModel viewModel) {
        viewModel.refreshPages();
        List<?> pages = (List<?>) viewModel.getPages().getValue();
        render(pages, HostBar.model(viewModel, pages), (Integer) viewModel.getSelectedPage().getValue(),
                HostBar.onSelect(viewModel), null, HostBar.item(), LayerStyle.standard(),
                LayerStyle.standard().\u0528, new BarSlot(), null, new BarBox(5L, 6L), null, -1, 0, -1);
    }

    public static void render(List<?> pages, BarModel model, int selected, Function1<?, ?> onSelect,
            Object modifier, BarItem item, LayerStyle style, TintStyle tint, BarSlot slot, Object shape,
            BarBox box, Object theme, int flags, int changed, int defaults) {
        XposedModule.dispatch(BottomBarKt.class, "render", null, new Object[] {pages, model, selected,
                onSelect, modifier, item, style, tint, slot, shape, box, theme, flags, changed, defaults},
                a -> {
                    BarItem post = (BarItem) a[5];
                    glass((List<?>) a[0], (Integer) a[2], (List<?>) a[0], ((List<?>) a[0]).size(),
                            post == null ? null : post.\u037F, post, (LayerStyle) a[6], (TintStyle) a[7],
                            (BarBox) a[10], (BarSlot) a[8], a[4], a[9], (Function1<?, ?>) a[3], a[11],
                            (Integer) a[12], (Integer) a[14]);
                    return null;
                });
    }

    static void glass(List<?> tabs, int selected, List<?> layoutTabs, int count, Integer post,
            BarItem item, LayerStyle style, TintStyle tint, BarBox box, BarSlot slot, Object modifier,
            Object shape, Function1<?, ?> onSelect, Object theme, int flags, int changed) {
        XposedModule.dispatch(BottomBarKt.class, "glass", null, new Object[] {tabs, selected, layoutTabs,
                count, post, item, style, tint, box, slot, modifier, shape, onSelect, theme, flags, changed},
                a -> {
                    BarMetrics metrics = layout((BarSlot) a[9], 0F, HostDensity.SCREEN, (Integer) a[3],
                            (Integer) a[4], (List<?>) a[2]);
                    BarItem postItem = (BarItem) a[5];
                    slots(null, (List<?>) a[0], metrics, (Integer) a[1], (Integer) a[4], postItem, 0F,
                            false, false, (Integer) a[1], ((TintStyle) a[7]).\u037F, ((BarBox) a[8]).\u0528,
                            postItem == null ? null : postItem.\u0528, false, (Function1<?, ?>) a[12], a[13],
                            (Integer) a[14], (Integer) a[15]);
                    return null;
                });
    }

    static void slots(BoxScope scope, List<?> tabs, BarMetrics metrics, int selected, Integer post,
            BarItem item, float offset, boolean pressed, boolean dragging, int target, long indicator,
            long background, Function0<?> onPost, boolean enabled, Function1<?, ?> onSelect, Object theme,
            int flags, int changed) {
        XposedModule.dispatch(BottomBarKt.class, "slots", null, new Object[] {scope, tabs, metrics,
                selected, post, item, offset, pressed, dragging, target, indicator, background, onPost,
                enabled, onSelect, theme, flags, changed},
                a -> new BarFrame((List<?>) a[1], (Integer) a[3], (BarMetrics) a[2], (Long) a[10],
                        (Integer) a[16], a[14]));
    }

    static BarMetrics layout(BarSlot slot, float offset, Density density, int tabCount, Integer post,
            List<?> tabs) {
        return (BarMetrics) XposedModule.dispatch(BottomBarKt.class, "layout", null,
                new Object[] {slot, offset, density, tabCount, post, tabs},
                a -> HostBar.layout((BarSlot) a[0], (Density) a[2], (Integer) a[3], (List<?>) a[5]));
    }
}
