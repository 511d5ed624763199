package com.branovex.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for internal logging within the Branovex Player.
 *
 * {@link Logger a listener} can be added to this class using {@link #addLogger(Logger)}.
 *
 * The log level can be configured using {@link #setLogLevel(int)}, and its value should be one
 * of {@link android.util.Log#ASSERT}, {@link android.util.Log#ERROR},
 * {@link android.util.Log#WARN}, {@link android.util.Log#INFO},
 * {@link android.util.Log#DEBUG}, or {@link android.util.Log#VERBOSE}.
 * The default is {@link #DEFAULT_LOG_LEVEL}.
 */
public class Log {

    /**
     * Listener for callbacks receiving Branovex Player logs.
     */
    public interface Logger {

        /**
         * Callback invoked whenever Branovex Player emits a log statement.
         * @param level       the log level of the statement, should be one of the levels listed
         *                    in {@link #setLogLevel(int)}.
         * @param tag         the tag associated with the statement.
         * @param string      the content of the statement.
         * @param throwable   additional data to (optionally) include in the statement, can be null.
         */
        void onBranovexLog(
                int level,
                @NonNull String tag,
                @Nullable String string,
                @Nullable Throwable throwable);

    }

    /**
     * Default log level used by Branovex Player to print statements to the Android Log cat.
     */
    public static final int DEFAULT_LOG_LEVEL = android.util.Log.VERBOSE;

    /**
     * List of all {@link #addLogger listeners} that have been added.
     */
    @Nullable
    private static List<Logger> loggers;

    /**
     * Current log level.
     */
    private static int logLevel = DEFAULT_LOG_LEVEL;

    /**
     * Adds a new {@link Logger}.
     */
    public static void addLogger(Logger logger) {
        // Null is ignored, and each logger is added at most once. The list is created on first
        // use.
        if (logger != null) {
            if (loggers == null) {
                loggers = new ArrayList<>();
            }
            if (!loggers.contains(logger)) {
                loggers.add(logger);
            }
        }
    }

    /**
     * Deletes an already input {@link Logger}, if present.
     * @return         {@code true} operation was successful.
     */
    public static boolean removeLogger(Logger logger) {
        // Returns false when the logger is null or no logger was ever added.
        if (logger != null && loggers != null) {
            return loggers.remove(logger);
        }
        return false;
    }

    /**
     * Returns this class' current log level.
     * 
     * @see #setLogLevel(int)
     */
    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * Sets this class' log level to one of:
     * {@link android.util.Log#ASSERT}, {@link android.util.Log#ERROR},
     * {@link android.util.Log#WARN}, {@link android.util.Log#INFO},
     * {@link android.util.Log#DEBUG}, or {@link android.util.Log#VERBOSE}.
     * <p> The default is {@link #DEFAULT_LOG_LEVEL}.
     */
    public static void setLogLevel(int level) {
        // Not range-checked. A level above ERROR, such as ASSERT, stops all Log Cat output, while
        // Logger listeners still receive every statement.
        logLevel = level;
    }

    /**
     * Prints a {@link android.util.Log#VERBOSE} statement in Android's Log Cat.
     */
    public static int v(String tag, String msg) {
        // Returns the value from android.util.Log, or 0 when the statement is not printed.
        return log(android.util.Log.VERBOSE, tag, msg, null);
    }

    /**
     * Prints a {@link android.util.Log#VERBOSE} statement in Android's Log Cat.
     */
    public static int v(String tag, String msg, Throwable tr) {
        return log(android.util.Log.VERBOSE, tag, msg, tr);
    }

    /**
     * Prints a {@link android.util.Log#DEBUG} statement in Android's Log Cat.
     */
    public static int d(String tag, String msg) {
        return log(android.util.Log.DEBUG, tag, msg, null);
    }

    /**
     * Prints a {@link android.util.Log#DEBUG} statement in Android's Log Cat.
     */
    public static int d(String tag, String msg, Throwable tr) {
        return log(android.util.Log.DEBUG, tag, msg, tr);
    }

    /**
     * Prints a {@link android.util.Log#INFO} statement in Android's Log Cat.
     */
    public static int i(String tag, String msg) {
        return log(android.util.Log.INFO, tag, msg, null);
    }

    /**
     * Prints a {@link android.util.Log#INFO} statement in Android's Log Cat.
     */
    public static int i(String tag, String msg, Throwable tr) {
        return log(android.util.Log.INFO, tag, msg, tr);
    }

    /**
     * Prints a {@link android.util.Log#ERROR} statement in Android's Log Cat.
     */
    public static int e(String tag, String msg) {
        return log(android.util.Log.ERROR, tag, msg, null);
    }

    /**
     * Prints a {@link android.util.Log#ERROR} statement in Android's Log Cat.
     */
    public static int e(String tag, String msg, Throwable tr) {
        return log(android.util.Log.ERROR, tag, msg, tr);
    }

    /**
     * Prints a {@link android.util.Log#WARN} statement in Android's Log Cat.
     */
    public static int w(String tag, String msg) {
        return log(android.util.Log.WARN, tag, msg, null);
    }

    /**
     * Prints a {@link android.util.Log#WARN} statement in Android's Log Cat.
     */
    public static int w(String tag, String msg, Throwable tr) {
        return log(android.util.Log.WARN, tag, msg, tr);
    }

    /**
     * Emits a statement with the provided log level and parameters to
     * {@link Logger all Logger instances}, and to Android's Log Cat if the level
     * is at least the current log level.
     */
    private static int log(int logLevel, String tag, String msg, Throwable tr) {
        // Callback for any potential logger listeners
        if (loggers != null) {
            // Listeners receive every statement regardless of the current log level.
            for (Logger logger : loggers) {
                logger.onBranovexLog(logLevel, tag, msg, tr);
            }
        }
        // Print to Log Cat only if the level is high enough
        if (logLevel >= Log.logLevel) {
            // Reached only when the level meets Log.logLevel. The qualified name is needed because
            // the parameter shadows the field.
            if (tr != null) {
                // The android.util.Log overloads that take a throwable are used only when tr is
                // set.
                if (logLevel == android.util.Log.VERBOSE) {
                    return android.util.Log.v(tag, msg, tr);
                } else if (logLevel == android.util.Log.DEBUG) {
                    return android.util.Log.d(tag, msg, tr);
                } else if (logLevel == android.util.Log.INFO) {
                    return android.util.Log.i(tag, msg, tr);
                } else if (logLevel == android.util.Log.WARN) {
                    return android.util.Log.w(tag, msg, tr);
                } else if (logLevel == android.util.Log.ERROR) {
                    return android.util.Log.e(tag, msg, tr);
                }
            } else {
                if (logLevel == android.util.Log.VERBOSE) {
                    return android.util.Log.v(tag, msg);
                } else if (logLevel == android.util.Log.DEBUG) {
                    return android.util.Log.d(tag, msg);
                } else if (logLevel == android.util.Log.INFO) {
                    return android.util.Log.i(tag, msg);
                } else if (logLevel == android.util.Log.WARN) {
                    return android.util.Log.w(tag, msg);
                } else if (logLevel == android.util.Log.ERROR) {
                    return android.util.Log.e(tag, msg);
                }
            }
        }
        // 0 means nothing was printed: either the level was below the threshold, or it was not one
        // of the five handled levels, e.g. ASSERT.
        return 0;
    }

    /**
     * Used to prevent instances of this class.
     */
    private Log() {
        // Private constructor
    }

}
