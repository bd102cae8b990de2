/*
 * Slot positions for a bar of tabCount tabs: the flagged tab at flagIndex (the post button) is
 * fabWidth wide, and the other tabs share the rest of the width between the paddings, with gap
 * between neighbours and at least bubble each. center is the middle of the flagged slot.
 */
package io.github.ixmevan.coolapkpurifier;

import java.util.ArrayList;
import java.util.List;

final class TabSlotLayout {
    final float center;
    final List<Float> starts = new ArrayList<>();
    final List<Float> ends = new ArrayList<>();

    TabSlotLayout(
            float padding,
            float width,
            float gap,
            float bubble,
            float fabWidth,
            int tabCount,
            int flagIndex) {
        float free = width - 2 * padding - fabWidth - gap * (tabCount - 1);
        float slotWidth = Math.max(bubble, free / (tabCount - 1));
        float x = padding;
        for (int index = 0; index < tabCount; index++) {
            float slot = index == flagIndex ? fabWidth : slotWidth;
            starts.add(x);
            ends.add(x + slot);
            x += slot + gap;
        }
        center = (starts.get(flagIndex) + ends.get(flagIndex)) / 2;
    }
}
