package com.branovex.utils;

/**
 * Conversions between the time units used by the player: seconds, milliseconds, microseconds
 * and nanoseconds. Fractions are truncated.
 */
public class TimeUtils {

    public static long us2ms(long timeUs) {
        return timeUs / 1000L;
    }

    public static long us2s(long timeUs) {
        return timeUs / 1000000L;
    }

    public static long ms2us(long timeMs) {
        return timeMs * 1000L;
    }

    public static long ns2ms(long timeNs) {
        return timeNs / 1000000L;
    }

    /**
     * Seconds may carry a fraction (ad durations do), so 1.5 s gives 1500 ms.
     */
    public static long s2ms(double timeS) {
        return (long) (timeS * 1000.0);
    }
}
