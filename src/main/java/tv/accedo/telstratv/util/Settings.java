/*
 * Wraps one private SharedPreferences file with typed save and load overloads keyed by string.
 * Each save writes a single value and commits synchronously, and each load returns the stored
 * value or the supplied default when the key is absent.
 */
package tv.accedo.telstratv.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Simple interface to SharedPreferences to read/write to them.
 */
public class Settings {
    private SharedPreferences settings;

    public Settings(Context context) {
        settings = context.getSharedPreferences("settings_version.xml", Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        // commit() writes to disk on the calling thread before returning, so a load right after
        // sees the value; its boolean result is discarded.
        settings.edit().putString(key, value).commit();
    }

    public void save(String key, boolean value) {
        settings.edit().putBoolean(key, value).commit();
    }

    public void save(String key, int value) {
        settings.edit().putInt(key, value).commit();
    }

    public void save(String key, long value) {
        settings.edit().putLong(key, value).commit();
    }

    public void save(String key, Set<String> value) {
        settings.edit().putStringSet(key, value).commit();
    }

    public String load(String key, String defVal) {
        return settings.getString(key, defVal);
    }

    public boolean load(String key, boolean defVal) {
        return settings.getBoolean(key, defVal);
    }

    public int load(String key, int defVal) {
        return settings.getInt(key, defVal);
    }

    public long load(String key, long defVal) {
        return settings.getLong(key, defVal);
    }

    public Set<String> load(String key, Set<String> defVal) {
        return settings.getStringSet(key, defVal);
    }

    /**
     * All removals go into one editor and one commit, so deleting several keys writes the file
     * once; an empty argument list commits with nothing removed.
     */
    public void delete(String... keys) {
        SharedPreferences.Editor editor = settings.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    public boolean contains(String key) {
        return settings.contains(key);
    }
}
