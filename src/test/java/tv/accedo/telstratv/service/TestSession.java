package tv.accedo.telstratv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.AuthTokensModel;
import tv.accedo.telstratv.service.contract.LoginService;
import tv.accedo.telstratv.util.TokensPreference;

/**
 * Test accounts of the backend stand-in signed in through the login service and stored as the
 * app's sign-in stores them; and waiting on the app's background work.
 */
public final class TestSession {

    private TestSession() {
    }

    /**
     * Signs in with username and password (RAA) and keeps the tokens where UserManager reads them.
     */
    public static AuthTokensModel signIn(String username, String password) throws Exception {
        LoginService login = ServiceManager.getLoginService();
        AuthTokensModel tokens = login.retrieveAuthTokens(login.retrieveRaaToken(username, password).getRaaToken());
        TokensPreference preferences = new TokensPreference(RuntimeEnvironment.getApplication());
        // UserManager lives for the JVM; point it at this test's application, as a new process would
        Field field = UserManager.class.getDeclaredField("securePreference");
        field.setAccessible(true);
        field.set(UserManager.getInstance(), preferences);
        preferences.putString("user_id", username);
        preferences.putString("uuid", tokens.getUuid());
        preferences.putString("access_token", tokens.getAccessToken());
        preferences.putString("refresh_token", tokens.getRefreshToken());
        return tokens;
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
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
