/*
 * Stand-in for the host app (not rebuilt): the legacy bottom bar. show gives render the view
 * model's pages; render, glass, panel, slots and layout run through the framework stand-in's
 * dispatch, panel keeps the tint it was given and slots records what it draws in BarFrame.
 */
package com.coolapk.market.widget.compose.bottombar;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.ui.unit.Density;

import com.coolapk.market.view.main.MainViewModel;

import io.github.libxposed.api.XposedModule;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Each original body reads its arguments back from the array that dispatch hands it, so a hooker
 * that proceeds with replaced arguments changes what flows on: render passes one page list as both
 * tabs and layout tabs and takes post from the item, and glass computes metrics through layout
 * before calling panel and then slots. Because glass gives panel a null tint with bit 0x40 set,
 * panelTint ends up as the style's own tint unless a hooker alters those arguments.
 */
public final class LegacyBottomBarKt {
    /** The tint the panel last drew its content with. */
    public static volatile TintStyle panelTint;

    private LegacyBottomBarKt() {}

    public static void show(MainViewModel viewModel) {
        viewModel.refreshPages();
        List<?> pages = (List<?>) viewModel.getPages().getValue();
        render(pages, HostBar.model(viewModel, pages), (Integer) viewModel.getSelectedPage().getValue(),
                HostBar.onSelect(viewModel), null, HostBar.item(), LayerStyle.standard(), -1, 0);
    }

    public static void render(List<?> pages, BarModel model, int selected, Function1<?, ?> onSelect,
            Object modifier, BarItem item, LayerStyle style, int flags, int changed) {
        XposedModule.dispatch(LegacyBottomBarKt.class, "render", null, new Object[] {pages, model,
                selected, onSelect, modifier, item, style, flags, changed},
                a -> {
                    BarItem post = (BarItem) a[5];
                    glass((List<?>) a[0], (Integer) a[2], (List<?>) a[0], ((List<?>) a[0]).size(),
                            post == null ? null : post.\u037F, post, (BarModel) a[1], new BarSlot(), a[4],
                            (Function1<?, ?>) a[3], (LayerStyle) a[6], (Integer) a[7]);
                    return null;
                });
    }

    static void glass(List<?> tabs, int selected, List<?> layoutTabs, int count, Integer post,
            BarItem item, BarModel model, BarSlot slot, Object modifier, Function1<?, ?> onSelect,
            LayerStyle style, int flags) {
        XposedModule.dispatch(LegacyBottomBarKt.class, "glass", null, new Object[] {tabs, selected,
                layoutTabs, count, post, item, model, slot, modifier, onSelect, style, flags},
                a -> {
                    BarMetrics metrics = layout((BarSlot) a[7], 0F, HostDensity.SCREEN, (Integer) a[3],
                            (Integer) a[4], (List<?>) a[2]);
                    BarItem postItem = (BarItem) a[5];
                    Function0<?> onPost = postItem == null ? null : postItem.\u0528;
                    panel(onPost, (Function1<?, ?>) a[9], (List<?>) a[2], (Integer) a[1], (Integer) a[4],
                            (LayerStyle) a[10], null, (BarSlot) a[7], a[8], null, (LayerStyle) a[10],
                            (Integer) a[11], 0x40);
                    slots(null, (List<?>) a[0], metrics, (Integer) a[1], (Integer) a[4], postItem, 0F,
                            false, (Integer) a[1], (Integer) a[1], (BarModel) a[6], 0L, onPost, false,
                            (Function1<?, ?>) a[9], (LayerStyle) a[10], (Integer) a[11], 0);
                    return null;
                });
    }

    /** Draws the page content; a null tint, or bit 0x40 of changed, means the style's own. */
    static void panel(Function0<?> onPost, Function1<?, ?> onSelect, List<?> tabs, int selected,
            Integer post, LayerStyle style, TintStyle tint, BarSlot slot, Object modifier, Object shape,
            LayerStyle theme, int flags, int changed) {
        XposedModule.dispatch(LegacyBottomBarKt.class, "panel", null, new Object[] {onPost, onSelect,
                tabs, selected, post, style, tint, slot, modifier, shape, theme, flags, changed},
                a -> {
                    panelTint = a[6] == null || ((Integer) a[12] & 0x40) != 0
                            ? ((LayerStyle) a[5]).\u0528 : (TintStyle) a[6];
                    return null;
                });
    }

    static void slots(BoxScope scope, List<?> tabs, BarMetrics metrics, int selected, Integer post,
            BarItem item, float offset, boolean pressed, int target, int highlighted, BarModel model,
            long indicator, Function0<?> onPost, boolean enabled, Function1<?, ?> onSelect,
            LayerStyle theme, int flags, int changed) {
        XposedModule.dispatch(LegacyBottomBarKt.class, "slots", null, new Object[] {scope, tabs,
                metrics, selected, post, item, offset, pressed, target, highlighted, model, indicator,
                onPost, enabled, onSelect, theme, flags, changed},
                a -> new BarFrame((List<?>) a[1], (Integer) a[9], (BarMetrics) a[2], (Long) a[11],
                        (Integer) a[16], a[14]));
    }

    static BarMetrics layout(BarSlot slot, float offset, Density density, int tabCount, Integer post,
            List<?> tabs) {
        return (BarMetrics) XposedModule.dispatch(LegacyBottomBarKt.class, "layout", null,
                new Object[] {slot, offset, density, tabCount, post, tabs},
                a -> HostBar.layout((BarSlot) a[0], (Density) a[2], (Integer) a[3], (List<?>) a[5]));
    }
}
