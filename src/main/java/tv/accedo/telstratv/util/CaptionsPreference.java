/*
 * Stores string pairs in a private SharedPreferences file and Base64-encodes both key and value on
 * write. Reads encode the key the same way and decode the stored value. The constructor without a
 * file name uses a fixed file, and getUserPreference builds an instance for any named file.
 */
package tv.accedo.telstratv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Class to store and retrieve captions choice
 */
public class CaptionsPreference {

    private SharedPreferences preferences;

    public CaptionsPreference(Context context) {
        preferences = context.getSharedPreferences("TTVCaptions", Context.MODE_PRIVATE);
    }

    public CaptionsPreference(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static CaptionsPreference getUserPreference(Context context, String fileName) {
        return new CaptionsPreference(context, fileName);
    }

    private String encrypt(String input) {
        return Base64.encodeToString(input.getBytes(), Base64.DEFAULT);
    }

    private String decrypt(String string) {
        return new String(Base64.decode(string, Base64.DEFAULT));
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(encrypt(key), encrypt(value));
        // commit writes synchronously and blocks until the write finishes.
        editor.commit();
    }

    public String getString(String key, String defaultValue) {
        // The default is encoded before the lookup so that decoding a miss returns the default
        // itself. A null default would therefore fail on getBytes.
        return decrypt(preferences.getString(encrypt(key), encrypt(defaultValue)));
    }

    public void clear() {
        if(preferences != null) {
            preferences.edit().clear().commit();
        }
    }
}
