/*
 * Stand-in for the host app (not rebuilt):  what each bar generation is given when the
 * main screen shows it, and the host's own layout of the bar.
 */
package com.coolapk.market.widget.compose.bottombar;

import androidx.compose.ui.unit.Density;

import com.coolapk.market.view.main.MainViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class HostBar {
    private HostBar() {}

    static BarModel model(MainViewModel viewModel, List<?> pages) {
        return new BarModel(null, null, "main", (Integer) viewModel.getSelectedPage().getValue(), pages.size());
    }

    /** The post button sits at source index 2. */
    static BarItem item() {
        return new BarItem(2, () -> Unit.INSTANCE);
    }

    static Function1<Integer, Unit> onSelect(MainViewModel viewModel) {
        return page -> {
            viewModel.select(page);
            return Unit.INSTANCE;
        };
    }

    /** Lays out tabCount equal slots; the post button centre is the middle of the bar. */
    static BarMetrics layout(BarSlot slot, Density density, int tabCount, List<?> tabs) {
        float scale = density.getDensity();
        float width = slot.\u0528 * scale;
        float padding = slot.\u0529 * scale;
        float gap = slot.\u052C * scale;
        float each = (width - 2 * padding - gap * (tabCount - 1)) / tabCount;
        List<Float> starts = new ArrayList<>();
        List<Float> ends = new ArrayList<>();
        for (int index = 0; index < tabCount; index++) {
            starts.add(padding + index * (each + gap));
            ends.add(padding + index * (each + gap) + each);
        }
        return new BarMetrics(slot.\u037F * scale, width, padding, slot.\u052D * scale, width / 2,
                gap, slot.\u052E * scale, starts, ends, tabs);
    }
}
