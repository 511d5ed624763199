/*
 * Parses server date strings with a fixed US-locale pattern into epoch milliseconds, returning -1
 * when parsing fails.
 */
package com.branovex.android.utils;

import com.google.android.exoplayer2.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateUtils {

    private static final SimpleDateFormat DATE_FORMAT_SERVER_DATE = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

    private DateUtils() { }

    public static long parseServerDate(String serverDate) {
        try {
            return DATE_FORMAT_SERVER_DATE.parse(serverDate).getTime();
        } catch (Exception e) {
            Log.w("DateUtils", "Could not parse origin Date: "+e);
            return -1;
        }
    }
}
