/*
 * Hooker for the layout calculator (kind 1, layoutBridge) and the observer owner's bind method
 * (kind 0, observerBridge).
 */
package io.github.ixmevan.coolapkpurifier;

import io.github.libxposed.api.XposedInterface;

/**
 * One instance serves one hooked method; kind fixes which bridge it forwards to.
 */
final class LayoutHook implements XposedInterface.Hooker {
    /**
     * patch, binding and log are handed unchanged to the static bridge, which takes them as
     * arguments.
     */
    private final BottomNavigationPatch patch;
    private final BottomNavigationPatch.RendererBinding binding;
    private final PatchLog log;
    private final int kind;

    LayoutHook(
            BottomNavigationPatch patch,
            BottomNavigationPatch.RendererBinding binding,
            PatchLog log,
            int kind) {
        this.patch = patch;
        this.binding = binding;
        this.log = log;
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        // Only kind 1 reaches layoutBridge; 0 and any other value go to observerBridge.
        return kind == 1
                ? BottomNavigationPatch.layoutBridge(patch, binding, log, chain)
                : BottomNavigationPatch.observerBridge(patch, binding, log, chain);
    }
}
