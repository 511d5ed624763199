package com.branovex.android.player;

import androidx.annotation.NonNull;

import com.branovex.utils.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Loads the native libraries that plugins register. A library that is missing on the device is
 * reported and skipped; the plugin that needs it then fails when it is used.
 */
public final class CLLibraryLoader {

    private static final String TAG = "CLLibraryLoader";
    private static final Set<String> registered = new CopyOnWriteArraySet<>();

    private CLLibraryLoader() {
    }

    /**
     * Registers a native library (without "lib" and ".so") to be loaded with the SDK.
     */
    public static void register(@NonNull String libraryName) {
        registered.add(libraryName);
    }

    /**
     * Loads every registered library.
     */
    public static void loadLibraries() {
        for (String name : registered) {
            try {
                System.loadLibrary(name);
                Log.i(TAG, "Loaded native library " + name);
            } catch (UnsatisfiedLinkError | SecurityException e) {
                Log.w(TAG, "Native library " + name + " is not available: " + e.getMessage());
            }
        }
    }
}
