/*
 * Stores string pairs in a private SharedPreferences file, either the shared "TTVTokens" file or
 * one named after a given realm or user id. Both key and value are Base64-encoded from the
 * platform-default bytes on write, and values are decoded on read.
 */
package tv.accedo.telstratv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class TokensPreference {
    private SharedPreferences preferences;

    public TokensPreference(Context context) {
        preferences = context.getSharedPreferences("TTVTokens", Context.MODE_PRIVATE);
    }

    public TokensPreference(Context context, String realmId) {
        preferences = context.getSharedPreferences(realmId, Context.MODE_PRIVATE);
    }

    public static TokensPreference getUserPreference(Context context, String userId) {
        return new TokensPreference(context, userId);
    }

    private String encrypt(String input) {
        return Base64.encodeToString(input.getBytes(), Base64.DEFAULT);
    }

    private String decrypt(String input) {
        return new String(Base64.decode(input, Base64.DEFAULT));
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(encrypt(key), encrypt(value));

        editor.commit();
    }

    public String getString(String key, String defaultValue) {
        // The default is encoded too, so the single decode below returns it unchanged when the key
        // is missing.
        String value = preferences.getString(encrypt(key), encrypt(defaultValue));

        return decrypt(value);
    }

    public void clear() {
        if (preferences != null) {
            // Removes every entry in this one file and commits synchronously.
            preferences.edit().clear().commit();
        }
    }
}
