/*
 * Reads a float value resource by id, following references to the final value, and returns it.
 */
package tv.accedo.telstratv.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Helpers for the resources.
 */
public class ResourcesUtil {

    public static float getFloat(Context context, int id) {
        final TypedValue value = new TypedValue();
        context.getResources().getValue(id, value, true);
        return value.getFloat();
    }
}
