/*
 * Stand-in for the host app (not rebuilt): the generic liquid-glass bottom bar. show gives render
 * the view model's pages; render, glass, slots and layout run through the framework stand-in's
 * dispatch, and slots records what it draws in BarFrame.
 */
package com.coolapk.market.widget.compose.bottombar;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.ui.unit.Density;

import com.coolapk.market.view.main.MainViewModel;
import com.coolapk.market.widget.compose.liquid.LiquidGlassTabContentLayer;

import io.github.libxposed.api.XposedModule;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;

public final class GlassBottomBarKt {
    private GlassBottomBarKt() {}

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
        XposedModule.dispatch(GlassBottomBarKt.class, "render", null, new Object[] {pages, model,
                selected, onSelect, modifier, item, style, tint, slot, shape, box, theme, flags, changed,
                defaults},
                a -> {
                    BarItem post = (BarItem) a[5];
                    BarBox bar = (BarBox) a[10];
                    glass((Integer) a[2], (List<?>) a[0], ((List<?>) a[0]).size(), (Function1<?, ?>) a[3],
                            a[4], post == null ? null : post.\u037F, (LayerStyle) a[6], (TintStyle) a[7],
                            bar.\u037F, bar.\u0528, (BarSlot) a[8], a[9], null, null, a[11], (Integer) a[12],
                            (Integer) a[13], (Integer) a[14]);
                    return null;
                });
    }

    static void glass(int selected, List<?> tabs, int count, Function1<?, ?> onSelect, Object modifier,
            Integer post, LayerStyle style, TintStyle tint, long indicator, long background,
            BarSlot slot, Object shape, Function5<?, ?, ?, ?, ?, ?> icon,
            Function6<?, ?, ?, ?, ?, ?, ?> label, Object theme, int flags, int changed, int defaults) {
        XposedModule.dispatch(GlassBottomBarKt.class, "glass", null, new Object[] {selected, tabs, count,
                onSelect, modifier, post, style, tint, indicator, background, slot, shape, icon, label,
                theme, flags, changed, defaults},
                a -> {
                    BarMetrics metrics = layout((BarSlot) a[10], 0F, HostDensity.SCREEN, (Integer) a[2],
                            (Integer) a[5], (List<?>) a[1]);
                    slots((Integer) a[2], (List<?>) a[1], (Integer) a[0], (Integer) a[5],
                            (Function5<?, ?, ?, ?, ?, ?>) a[12], (Function6<?, ?, ?, ?, ?, ?, ?>) a[13],
                            (Long) a[8], (Long) a[9], null, metrics, (Function1<?, ?>) a[3],
                            new LiquidGlassTabContentLayer(), null, a[14], (Integer) a[15]);
                    return null;
                });
    }

    static Unit slots(int count, List<?> tabs, int selected, Integer post,
            Function5<?, ?, ?, ?, ?, ?> icon, Function6<?, ?, ?, ?, ?, ?, ?> label, long indicator,
            long background, BoxScope scope, BarMetrics metrics, Function1<?, ?> onSelect,
            LiquidGlassTabContentLayer layer, Function0<?> onPost, Object theme, int flags) {
        XposedModule.dispatch(GlassBottomBarKt.class, "slots", null, new Object[] {count, tabs, selected,
                post, icon, label, indicator, background, scope, metrics, onSelect, layer, onPost, theme,
                flags},
                a -> new BarFrame((List<?>) a[1], (Integer) a[2], (BarMetrics) a[9], (Long) a[6],
                        (Integer) a[14], a[10]));
        return Unit.INSTANCE;
    }

    static BarMetrics layout(BarSlot slot, float offset, Density density, int tabCount, Integer post,
            List<?> tabs) {
        return (BarMetrics) XposedModule.dispatch(GlassBottomBarKt.class, "layout", null,
                new Object[] {slot, offset, density, tabCount, post, tabs},
                a -> HostBar.layout((BarSlot) a[0], (Density) a[2], (Integer) a[3], (List<?>) a[5]));
    }
}
