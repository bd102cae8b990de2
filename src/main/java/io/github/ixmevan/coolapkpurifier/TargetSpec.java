/*
 * Names of the host classes, members and parameter types that bindTarget and RendererBinding
 * resolve, read from the config's "target" object. "layout" is modern, legacy or generic; the
 * generic-glass names are read only for generic, and the panel only for legacy.
 */
package io.github.ixmevan.coolapkpurifier;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * All names are read at config time, so a bad target makes HookConfig throw and PurifierModule
 * returns before install is called.
 */
final class TargetSpec {
    private static final String SECTION = "bottomNavigation.target";

    /**
     * Private, with isLegacy as its reader, while genericGlass is read directly; for modern both
     * are false.
     */
    private final boolean legacy;
    final boolean genericGlass;
    final String rendererClassName;
    final List<String> rendererParamTypes;
    final String rendererMethodName;
    final String listHolderClassName;
    final String listHolderFieldName;
    final String pageOrderMethodName;
    final String flowHolderClassName;
    final String modelClassName;
    final String elementClassName;
    final String itemClassName;
    final String flowGetterName;
    final String flowSupplierName;
    final String dataProducerName;
    final String headerViewClassName;
    final String headerFieldName;
    final String rendererOwnerClassName;
    final List<String> panelParamTypes;
    final String panelMethodName;
    final String glassMethodName;
    final String layoutMethodName;
    final String slotMethodName;
    final String genericGlassClassName;
    final List<String> genericGlassParamTypes;
    final String slotClassName;
    final List<String> slotParamTypes;
    /** Null when the config has no observerGuard section. */
    final ObserverUnbinder.BindingSpec observableSpec;

    TargetSpec(JSONObject json, ObserverUnbinder.BindingSpec observableSpec)
            throws HookConfig.ConfigException {
        // Checked before any other key, so a bad layout is reported even when other keys are also
        // missing; the match is exact, so "Modern" fails.
        String layout = JsonConfig.requireString(json, "layout", SECTION);
        if (!List.of("modern", "legacy", "generic").contains(layout)) {
            throw new HookConfig.ConfigException(SECTION + ".layout is not modern, legacy or generic");
        }
        legacy = layout.equals("legacy");
        genericGlass = layout.equals("generic");
        // These keys are required for every layout; they are read in this order, and the first
        // missing or mistyped one is the one reported.
        rendererClassName = JsonConfig.requireString(json, "rendererClass", SECTION);
        rendererParamTypes = JsonConfig.requireStringList(json, "rendererParamTypes", SECTION);
        rendererMethodName = JsonConfig.requireString(json, "rendererMethod", SECTION);
        listHolderClassName = JsonConfig.requireString(json, "listHolderClass", SECTION);
        listHolderFieldName = JsonConfig.requireString(json, "listHolderField", SECTION);
        pageOrderMethodName = JsonConfig.requireString(json, "pageOrderMethod", SECTION);
        flowHolderClassName = JsonConfig.requireString(json, "flowHolderClass", SECTION);
        modelClassName = JsonConfig.requireString(json, "modelClass", SECTION);
        elementClassName = JsonConfig.requireString(json, "elementClass", SECTION);
        itemClassName = JsonConfig.requireString(json, "itemClass", SECTION);
        flowGetterName = JsonConfig.requireString(json, "flowGetter", SECTION);
        flowSupplierName = JsonConfig.requireString(json, "flowSupplier", SECTION);
        dataProducerName = JsonConfig.requireString(json, "dataProducer", SECTION);
        headerViewClassName = JsonConfig.requireString(json, "headerViewClass", SECTION);
        headerFieldName = JsonConfig.requireString(json, "headerField", SECTION);
        rendererOwnerClassName = JsonConfig.requireString(json, "rendererOwnerClass", SECTION);
        glassMethodName = JsonConfig.requireString(json, "glassMethod", SECTION);
        layoutMethodName = JsonConfig.requireString(json, "layoutMethod", SECTION);
        slotMethodName = JsonConfig.requireString(json, "slotMethod", SECTION);
        // Empty rather than null for non-legacy targets, so callers may iterate it unchecked; the
        // generic lists below are null instead outside generic.
        panelParamTypes =
                legacy
                        ? JsonConfig.requireStringList(json, "panelParamTypes", SECTION)
                        : Collections.emptyList();
        // Null unless legacy; the generic names and lists below are null unless generic, so a
        // legacy config needs no generic keys, and the reverse.
        panelMethodName = legacy ? JsonConfig.requireString(json, "panelMethod", SECTION) : null;
        genericGlassClassName =
                genericGlass ? JsonConfig.requireString(json, "genericGlassClass", SECTION) : null;
        genericGlassParamTypes =
                genericGlass
                        ? JsonConfig.requireStringList(json, "genericGlassParamTypes", SECTION)
                        : null;
        slotClassName = genericGlass ? JsonConfig.requireString(json, "slotClass", SECTION) : null;
        slotParamTypes =
                genericGlass ? JsonConfig.requireStringList(json, "slotParamTypes", SECTION) : null;
        // Comes from the sibling observerGuard section, not from this target object, and is null
        // when that section is absent.
        this.observableSpec = observableSpec;
    }

    boolean isLegacy() {
        return legacy;
    }
}
