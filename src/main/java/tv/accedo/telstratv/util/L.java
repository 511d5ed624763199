package tv.accedo.telstratv.util;

import android.util.Log;

/**
 * Thin wrapper around android.util.Log used by the app's managers and screens.
 */
public class L {
    private static final String TAG = "TelstraTV";

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * The message is a format string when arguments are given.
     */
    public static void d(String tag, String message, Object... args) {
        Log.d(tag, args == null || args.length == 0 ? message : String.format(message, args));
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void e(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
