/*
 * The module's bundled JSON config: its "bottomNavigation" section names the host package, the
 * mask of hidden tabs, the settings activity, the host's renderer target and, optionally, the
 * observer guard.
 */
package io.github.ixmevan.coolapkpurifier;

import org.json.JSONException;
import org.json.JSONObject;

final class HookConfig {
    static final String SECTION = "bottomNavigation";

    /** A config that is not valid JSON, or whose key is missing or of the wrong type. */
    static final class ConfigException extends Exception {
        ConfigException(String message) {
            super(message);
        }
    }

    final String hostPackage;
    final int hiddenMask;
    final String settingsActivity;
    /** Null when the config has no "target", so install reports TARGET_MISSING. */
    final TargetSpec target;

    HookConfig(String text) throws ConfigException {
        JSONObject section;
        try {
            section = JsonConfig.requireObject(new JSONObject(text), SECTION, "config");
        } catch (JSONException malformed) {
            throw new ConfigException("config is not valid JSON: " + malformed.getMessage());
        }
        hostPackage = JsonConfig.requireString(section, "hostPackage", SECTION);
        hiddenMask = JsonConfig.requireInt(section, "hiddenMask", SECTION);
        settingsActivity = JsonConfig.requireString(section, "settingsActivity", SECTION);
        ObserverUnbinder.BindingSpec observer =
                section.has("observerGuard")
                        ? new ObserverUnbinder.BindingSpec(
                                JsonConfig.requireObject(section, "observerGuard", SECTION))
                        : null;
        target =
                section.has("target")
                        ? new TargetSpec(JsonConfig.requireObject(section, "target", SECTION), observer)
                        : null;
    }
}
