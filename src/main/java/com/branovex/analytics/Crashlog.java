package com.branovex.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Log;

/**
 * Records the player state that goes with a crash report: named values and notable events. Both
 * go to the player log, so a {@link Log.Logger} added by the application can forward them to its
 * crash reporter.
 */
public final class Crashlog {

    private static final String TAG = "Crashlog";

    private Crashlog() {
    }

    /**
     * Records a named value; the last value set for a key is the current one.
     */
    public static void set(@NonNull String key, @Nullable Object value) {
        Log.d(TAG, key + "=" + value);
    }

    /**
     * Records an event.
     */
    public static void log(@NonNull String tag, @NonNull String message) {
        Log.i(TAG, tag + ": " + message);
    }
}
