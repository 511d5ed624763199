package com.branovex.utils;

import androidx.annotation.Nullable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

/**
 * Utility functions for Strings
 */
public class StringUtils {

    /**
     * String utility methods

     * Prepares the time representation for display.  Times are represented
     * in  Hours:minutes:seconds or minutes:seconds, based on their
     * value.
     *
     * @param time  the time, in the given unit.
     * @param unit  the Time unit of the time value
     * @return  A String representing this time in hour:minutes:seconds format.
     */
    public static String stringForTime(long time, TimeUnit unit) {
        // Converts to whole seconds first, so sub-second parts are truncated: 1999 ms becomes 1 s,
        // shown as "00:01".
        return stringForTime(TimeUnit.SECONDS.convert(time, unit), false);
    }

    /**
     * String utility methods

     * Prepares the time representation for display.  Times are represented
     * in  Hours:minutes:seconds or minutes:seconds, based on their
     * value.
     *
     * @param time  the time in seconds.
     * @return  A String representing this time in hour:minutes:seconds format.
     */
    public static String stringForTime(long time)
    {
        return stringForTime(time, false);
    }

    /**
     * String utility methods

     * Prepares the time representation for display.  Times are represented
     * in  Hours:minutes:seconds or minutes:seconds.
     *
     * @param time  the time in seconds.
     * @param forceHours whether to include the hours even if they are zero
     * @return  A String representing this time in hour:minutes:seconds format.
     */
    public static String stringForTime(long time, boolean forceHours) {
        // Seconds are scaled to milliseconds, and millis are left out of the output.
        return stringForTimeMs(time * 1000, forceHours, false);
    }

    /**
     * String utility methods

     * Prepares the time representation for display.  Times are represented
     * in  Hours:minutes:seconds or minutes:seconds or minutes:seconds.millis
     *
     * @param time  the time in milliseconds.
     * @param forceHours whether to include the hours even if they are zero
     * @param includeMillis whether to append the milliseconds
     * @return  A String representing this time in hour:minutes:seconds format.
     */
    public static String stringForTimeMs(long time, boolean forceHours, boolean includeMillis) {
        StringBuilder mFormatBuilder = new StringBuilder();
        // Formats with the default locale, so the digits follow that locale's zero digit.
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // The sign is written once, and the rest is formatted from the absolute value: -61000 ms
        // gives "-01:01".
        if (time < 0) {
            mFormatBuilder.append("-");
            time = Math.abs(time);
        }
        // Example: 3723456 ms gives hours 1, minutes 2, seconds 3 and millis 456, shown as
        // "01:02:03.456", or "01:02:03" without millis.
        long allSeconds = time / 1000;
        long millis = time % 1000;
        long seconds = allSeconds % 60;
        long minutes = (allSeconds / 60) % 60;
        // Hours do not wrap at 24, so 90000 s shows as "25:00:00".
        long hours = allSeconds / 3600;

        if (!includeMillis) {
            if (!forceHours && hours <= 0) {
                return mFormatter.format("%02d:%02d", minutes, seconds).toString();
            } else {
                return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
            }
        } else {
            if (!forceHours && hours <= 0) {
                return mFormatter.format("%02d:%02d.%03d", minutes, seconds, millis).toString();
            } else {
                return mFormatter.format("%02d:%02d:%02d.%03d", hours, minutes, seconds, millis).toString();
            }
        }
    }

    /**
     * Returns a String in bytes/KB/MB/GB representation.
     *
     * @param bytes to be converted
     * @return the String
     */
    public static String stringForComputerSize(long bytes) {
        // Locale.US keeps the decimal separator a dot. "#.##" drops trailing zeros, so 1536 bytes
        // gives "1.5 KB".
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
        DecimalFormat format = new DecimalFormat("#.##", symbols);
        if (bytes >= 1024) {
            // at least 1 KB

            float kb = (float) bytes / 1024;
            // Thresholds are in KB: 1048576 bytes is 1024 KB and prints "1 MB". GB starts at
            // 1024*1024 KB.
            if (kb >= (1024 * 1024)) {
                float gb = kb / 1024 / 1024;
                return format.format(gb) + " GB";
            } else if (kb >= 1024) {
                float mb = kb / 1024;
                return format.format(mb) + " MB";
            } else {
                return format.format(kb) + " KB";
            }
        } else {
            // Below 1024, the value is printed as a whole count, e.g. "512 bytes".
            DecimalFormat format1 = new DecimalFormat("#");
            return format1.format(bytes) + " bytes";
        }
    }

    /**
     * Returns a String in bps/kbps/Mbps representation.
     *
     * @param input in bits per second
     * @return the String
     */
    public static String stringForBitrate(int input) {
        return stringForBitrate((long) input);
    }

    /**
     * Returns a String in bps/kbps/Mbps representation.
     *
     * @param input in bits per second
     * @return the String
     */
    public static String stringForBitrate(long input) {
        // Decimal steps of 1000, not 1024: 1500 gives "1.5 Kbps", and 2500000 gives "2.5 Mbps".
        if (input < 1000) {
            return input + " bps";
        }
        float kbps = (float) input / 1000;
        if (kbps < 1000) {
            return String.format(Locale.US, "%.1f Kbps", kbps);
        }
        float mbps = kbps / 1000;
        return String.format(Locale.US, "%.1f Mbps", mbps);
    }

    /**
     * Joins the collection of Strings into a single one joined with delimiter.
     *
     * @param collection to be joined
     * @param delimiter to be used
     * @return joined String
     */
    public static String join(Collection<String> collection, String delimiter) {
        StringBuilder sb = new StringBuilder();
        int size = collection.size();
        int i = 0;
        for (String str : collection) {
            sb.append(str);
            // Counting items avoids a trailing delimiter. An empty collection yields an empty
            // string.
            if (++i < size) {
                sb.append(delimiter);
            }
        }
        return sb.toString();
    }

    /**
     * Converts an XML duration string to a hours:minutes:seconds string.<br>
     *
     * @param timeStr The duration as string, for instance: "PT1H2M50S"
     * @return The time String, such as: "1:02:50"
     * @throws Exception if the duration could not be parsed
     */
    public static String durationStrToTimeString(String timeStr) throws Exception {
        // Only the hours, minutes and seconds fields are read. Overflowing fields are carried
        // upward, so "PT90S" gives "0:01:30".
        Duration duration = DatatypeFactory.newInstance().newDuration(timeStr);
        int sec = duration.getSeconds();
        int min = duration.getMinutes();
        int hour = duration.getHours();
        if (sec >= 60) {
            // there are seconds greater than 60, so we convert
            min+= sec / 60; // add each 60 seconds to the minutes
            sec = sec % 60; // subtract the added minutes from the seconds
        }
        if (min >= 60) {
            hour+= min / 60;
            min = min % 60;
        }

        // Hours are not padded, while minutes and seconds are padded to two digits: "PT1H2M50S"
        // gives "1:02:50".
        String retStr = hour + ":";
        if (min <= 9)
            retStr += "0" + min + ":";
        else
            retStr += min + ":";
        if (sec <= 9)
            retStr += "0" + sec;
        else
            retStr += sec;
        return retStr;
    }

    /**
     * Converts an XML duration string to a number of minutes, or of seconds if shorter
     * than a minute.<br>
     *
     * @param timeStr The duration as string, for instance: "PT1H2M50S"
     * @return The time String, such as: "62 min" or "50 sec"
     * @throws Exception if the duration could not be parsed
     */
    public static String durationStrToMinString(String timeStr) throws Exception {
        Duration duration = DatatypeFactory.newInstance().newDuration(timeStr);
        int sec = duration.getSeconds();
        int min = duration.getMinutes();
        int hour = duration.getHours();
        if (sec >= 60) {
            // there are seconds greater than 60, so we convert
            min+= sec / 60; // add each 60 seconds to the minutes
            sec = sec % 60; // subtract the added minutes from the seconds
        }
        if (min >= 60) {
            hour+= min / 60;
            min = min % 60;
        }

        // Seconds are shown only for durations under one minute. Otherwise they are dropped, so
        // "PT1M30S" gives "1 min".
        if (hour <= 0 && min <= 0) {
            return sec + " sec";
        }
        // Total minutes, hours included: "PT1H2M50S" gives "62 min".
        return (min + hour * 60) + " min";
    }


    /**
     * Calls {@link String#format(Locale, String, Object...)} for a given locale and string. If the
     * String, could not be formatted with the specified locale, then it tries it with the locale
     * from {@link Locale#getDefault()}.
     * If both fails for formatting, then {@code null} is returned.
     *
     * @param locale the Locale which the given string belongs to.
     * @param format the string to be formatted
     * @param args   the arguments to replace format specifiers in the given string.
     * @return the formatted string or {@code null}
     */
    @Nullable
    public static String format(Locale locale, String format, Object... args) {
        // A null locale skips straight to the default locale.
        if (locale != null) {
            try {
                return String.format(locale, format, args);
            } catch (Exception e) {
                Log.w("StringUtils", "Error formatting string with locale: " + locale.getDisplayName() + ", " + e.getMessage());
            }
        }

        // Fallback attempt. Errors that do not depend on the locale, like a mismatched argument,
        // fail here too, so the method ends with null.
        Locale defaultLocale = Locale.getDefault();
        if (defaultLocale != null) {
            try {
                return String.format(defaultLocale, format, args);
            } catch (Exception e) {
                Log.w("StringUtils", "Error formatting string with locale: " + defaultLocale.getDisplayName() + ", " + e.getMessage());
            }
        }
        return null;
    }

}
