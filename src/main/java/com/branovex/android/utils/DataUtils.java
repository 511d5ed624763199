/*
 * Converts an Android Bundle into a JSONObject, recursing into nested bundles and turning other
 * collections into JSON arrays; an entry the JSON library rejects is logged and skipped instead of
 * ending the whole conversion.
 */
package com.branovex.android.utils;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Log;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {
    private DataUtils() {
    }

    @NonNull
    public static JSONObject bundleToJSON(@Nullable Bundle bundle){
        // A null or empty bundle gives an empty object, never null.
        final JSONObject result = new JSONObject();
        if (bundle != null && !bundle.isEmpty()) {
            final Iterator<String> keys = bundle.keySet().iterator();
            while (keys.hasNext()) {
                final String key = keys.next();
                final Object value = bundle.get(key);
                try {
                    if(value instanceof Bundle) {
                        // A nested bundle becomes a nested object through recursion, so the JSON
                        // mirrors the bundle's own nesting depth.
                        result.put(key, bundleToJSON((Bundle) value));
                        continue;
                    }
                    // any collections that aren't bundles are converted to JSON arrays
                    if(value instanceof Collection) {
                        result.put(key, new JSONArray((Collection)value));
                        continue;
                    }
                    result.put(key.toString(), value);
                } catch (JSONException e) {
                    Log.e("DataUtils", "Couldn't add entry to JSON: " + key + " : " + value);
                }
            }
        }
        return result;
    }

}
