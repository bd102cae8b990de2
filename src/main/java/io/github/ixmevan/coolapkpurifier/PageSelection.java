/*
 * The tabs hidden by the policy mask, and the mapping between the host's five source page indices
 * and the positions of the visible tabs in the shortened bar.
 */
package io.github.ixmevan.coolapkpurifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class PageSelection {
    /** The host's pages in source order; bit() is the tab's bit in the hidden mask. */
    enum PageTab {
        HOME,
        MOBILE_BAR,
        POST_BUTTON,
        DISCOVERY,
        MINE;

        int bit() {
            return 1 << ordinal();
        }
    }

    private final int hiddenMask;
    /** Source indices of the visible tabs, in source order. */
    final List<Integer> visibleIndices;

    PageSelection(int hiddenMask) {
        this.hiddenMask = hiddenMask;
        List<Integer> visible = new ArrayList<>();
        for (PageTab tab : PageTab.values()) {
            if (!contains(tab)) visible.add(tab.ordinal());
        }
        visibleIndices = Collections.unmodifiableList(visible);
    }

    /** True when the tab is hidden. */
    boolean contains(PageTab tab) {
        return (hiddenMask & tab.bit()) != 0;
    }

    /** The visible position of a source index, or -1 when that page is hidden. */
    int visibleIndex(int sourceIndex) {
        return visibleIndices.indexOf(sourceIndex);
    }

    int sourceIndex(int visibleIndex) {
        return visibleIndices.get(visibleIndex);
    }

    /** The first visible source index, where the host starts when HOME is hidden. */
    int initialIndex() {
        return visibleIndices.get(0);
    }
}
