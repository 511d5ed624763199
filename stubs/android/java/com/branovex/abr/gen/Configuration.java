// Stand-in for the generated binding of the native adaptive-bitrate library: the string settings of an ABR algorithm.
package com.branovex.abr.gen;

import java.util.HashMap;
import java.util.Map;

public class Configuration {
    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** The value as a number, or the default when it is missing or not a number. */
    double getDouble(String key, double defaultValue) {
        String value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    boolean getBoolean(String key, boolean defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
