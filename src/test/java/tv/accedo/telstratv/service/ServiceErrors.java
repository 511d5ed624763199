package tv.accedo.telstratv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import tv.accedo.telstratv.exceptions.ServiceException;

/**
 * The HTTP status a service call fails with.
 */
public final class ServiceErrors {

    private ServiceErrors() {
    }

    /** A service call. */
    public interface Call {
        void run() throws ServiceException;
    }

    /** The call fails with the HTTP status. */
    public static void assertStatus(int status, Call call) {
        try {
            call.run();
            fail("expected " + status);
        } catch (ServiceException e) {
            assertEquals(status, e.getErrorCode());
        }
    }
}
