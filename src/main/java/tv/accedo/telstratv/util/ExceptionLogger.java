package tv.accedo.telstratv.util;

/**
 * Class to log exceptions
 */
public class ExceptionLogger {

    public static void logException(Throwable t) {
        // Prints only to standard error; nothing is stored or rethrown.
        t.printStackTrace();
    }
}
