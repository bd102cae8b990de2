/*
 * Remembers the page list last read from the host's flow; matches tells whether a list the
 * renderer receives holds the same pages.
 */
package io.github.ixmevan.coolapkpurifier;

import java.util.ArrayList;
import java.util.List;

final class PageGuard {
    private volatile List<?> remembered;

    void remember(List<?> pages) {
        remembered = new ArrayList<>(pages);
    }

    boolean matches(List<?> pages) {
        List<?> current = remembered;
        return current != null && current.equals(pages);
    }
}
