/*
 * Hooker for the flow holder's constructor (kind 0, initialBridge), the outer renderer
 * (projectBridge) and the header view's constructor (kind 2, avatarBridge).
 */
package io.github.ixmevan.coolapkpurifier;

import android.app.Activity;

import io.github.libxposed.api.XposedInterface;

import java.util.function.Consumer;

/**
 * Holds either a page selection or an activity action; each public constructor sets the other to
 * null, and the bridge for the kind reads the one it needs.
 */
final class RenderHook implements XposedInterface.Hooker {
    private static final int PROJECT = 1;
    private final BottomNavigationPatch patch;
    private final BottomNavigationPatch.RendererBinding binding;
    private final PageSelection pageSelection;
    private final Consumer<Activity> action;
    private final PatchLog log;
    private final int kind;

    /**
     * For kinds 0 and 2 with a page selection; a bare null as the third argument would match both
     * this and the Consumer overload, so pass a typed value.
     */
    RenderHook(
            BottomNavigationPatch patch,
            BottomNavigationPatch.RendererBinding binding,
            PageSelection pageSelection,
            PatchLog log,
            int kind) {
        this(patch, binding, pageSelection, null, log, kind);
    }

    /**
     * The parameters come in a different order from the first constructor, so the two signatures
     * differ; kind is always PROJECT.
     */
    RenderHook(
            BottomNavigationPatch patch,
            PageSelection pageSelection,
            BottomNavigationPatch.RendererBinding binding,
            PatchLog log) {
        this(patch, binding, pageSelection, null, log, PROJECT);
    }

    /**
     * Used with an activity action, which avatarBridge receives; pageSelection stays null.
     */
    RenderHook(
            BottomNavigationPatch patch,
            BottomNavigationPatch.RendererBinding binding,
            Consumer<Activity> action,
            PatchLog log,
            int kind) {
        this(patch, binding, null, action, log, kind);
    }

    private RenderHook(
            BottomNavigationPatch patch,
            BottomNavigationPatch.RendererBinding binding,
            PageSelection pageSelection,
            Consumer<Activity> action,
            PatchLog log,
            int kind) {
        this.patch = patch;
        this.binding = binding;
        this.pageSelection = pageSelection;
        this.action = action;
        this.log = log;
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        // Kinds 0 and 2 pick their own bridges; PROJECT and every other value fall to
        // projectBridge. The bridges take their arguments in two different orders, so check each
        // signature when editing.
        switch (kind) {
            case 0:
                return BottomNavigationPatch.initialBridge(chain, binding, patch, pageSelection, log);
            case 2:
                return BottomNavigationPatch.avatarBridge(patch, binding, action, log, chain);
            default:
                return BottomNavigationPatch.projectBridge(chain, binding, patch, pageSelection, log);
        }
    }
}
