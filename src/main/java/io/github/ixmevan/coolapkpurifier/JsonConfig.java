/*
 * Typed reads from the module's JSON config; a missing key or a value of the wrong type raises a
 * ConfigException that names the section and the key.
 */
package io.github.ixmevan.coolapkpurifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class JsonConfig {
    private JsonConfig() {}

    /**
     * opt gives null for a missing key, which is reported as missing; a JSON null or any
     * non-string, such as 3, is reported as "is not a string".
     */
    static String requireString(JSONObject json, String key, String section)
            throws HookConfig.ConfigException {
        Object value = json.opt(key);
        if (!(value instanceof String)) throw wrongType(key, section, "a string", value);
        return (String) value;
    }

    /**
     * Only a value held as an Integer passes, so a quoted "17" fails as "is not an int".
     */
    static int requireInt(JSONObject json, String key, String section)
            throws HookConfig.ConfigException {
        Object value = json.opt(key);
        if (!(value instanceof Integer)) throw wrongType(key, section, "an int", value);
        return (Integer) value;
    }

    /**
     * Returns a new modifiable list in array order; an empty array gives an empty list, and one
     * non-string item fails the whole key with the same message as a non-array.
     */
    static List<String> requireStringList(JSONObject json, String key, String section)
            throws HookConfig.ConfigException {
        Object value = json.opt(key);
        if (!(value instanceof JSONArray)) throw wrongType(key, section, "a list of strings", value);
        List<String> items = new ArrayList<>();
        for (int index = 0; index < ((JSONArray) value).length(); index++) {
            Object item = ((JSONArray) value).opt(index);
            if (!(item instanceof String)) throw wrongType(key, section, "a list of strings", value);
            items.add((String) item);
        }
        return items;
    }

    static JSONObject requireObject(JSONObject json, String key, String section)
            throws HookConfig.ConfigException {
        Object value = json.opt(key);
        if (!(value instanceof JSONObject)) throw wrongType(key, section, "an object", value);
        return (JSONObject) value;
    }

    /**
     * Returns rather than throws, so callers write throw wrongType(...); the message is
     * section.key plus the reason, e.g. "bottomNavigation.target.rendererMethod is not a string".
     */
    private static HookConfig.ConfigException wrongType(
            String key, String section, String expected, Object value) {
        return new HookConfig.ConfigException(
                section + "." + key + (value == null ? " is missing" : " is not " + expected));
    }
}
