package tv.accedo.telstratv.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/**
 * Waiting on the app's background work (AsyncTask pool, service tasks, OkHttp and the stand-ins
 * run on real threads) and running Robolectric's paused main looper.
 */
public final class Waits {
    private static final long TIMEOUT_MILLIS = 20000;

    private Waits() {
    }

    /** A condition polled until it holds; it may fail the test by throwing. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper, its clock moving on 50 ms a round, until the condition holds, for at
     * most twenty seconds.
     */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        idleFor(50);
        while (!check(condition) && System.currentTimeMillis() < end) {
            sleep(20);
            idleFor(50);
        }
        assertTrue("timed out", check(condition));
    }

    /**
     * Sleeps, leaving the main looper alone, until other threads make the condition hold, for at
     * most twenty seconds.
     */
    public static void waitForThreads(Condition condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!check(condition) && System.currentTimeMillis() < end) {
            sleep(10);
        }
        assertTrue("timed out", check(condition));
    }

    /** Runs the main looper's tasks that are due, its clock standing still. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock moved on by the given time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean check(Condition condition) {
        try {
            return condition.holds();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sleeps on this thread, the main looper left alone. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }
}
