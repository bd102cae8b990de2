/*
 * Hooker for the nested calls: the data producer (kind 0, refreshBridge), the main renderer
 * (1, renderBridge), the slot renderer (2, selectionBridge) and the legacy panel (3,
 * contentBridge).
 */
package io.github.ixmevan.coolapkpurifier;

import io.github.libxposed.api.XposedInterface;

final class DataHook implements XposedInterface.Hooker {
    private final BottomNavigationPatch patch;
    private final BottomNavigationPatch.RendererBinding binding;
    private final int kind;

    DataHook(BottomNavigationPatch patch, BottomNavigationPatch.RendererBinding binding, int kind) {
        this.patch = patch;
        this.binding = binding;
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        switch (kind) {
            case 0:
                return BottomNavigationPatch.refreshBridge(patch, binding, chain);
            case 1:
                return BottomNavigationPatch.renderBridge(patch, binding, chain);
            case 2:
                return BottomNavigationPatch.selectionBridge(patch, binding, chain);
            default:
                return BottomNavigationPatch.contentBridge(patch, binding, chain);
        }
    }
}
