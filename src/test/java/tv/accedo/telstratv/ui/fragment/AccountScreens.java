package tv.accedo.telstratv.ui.fragment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.DataManagerLoader;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.NewLoginViewModel;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.ui.dataprovider.BaseDataProvider;
import tv.accedo.telstratv.ui.dataprovider.CaimanLoginDataProvider;

/**
 * Test support for the account, settings, offers, reminder and notification jobs: starts the
 * launcher activity, signs a backend stand-in account in through the app's sign-in chain, waits
 * for background work and finds and taps views by their text.
 */
public final class AccountScreens {

    private AccountScreens() {
    }

    /**
     * Singletons outlive a test: the user manager is made anew for this test's preferences, and
     * the start-up data is dropped so that the launcher loads it from this test's backend.
     */
    public static void reset() throws Exception {
        Constructor<UserManager> constructor = UserManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        UserManager userManager = constructor.newInstance();
        userManager.init(DataManager.getInstance());
        Field holder = UserManager.UserManagerHolder.class.getDeclaredField("mUserManager");
        holder.setAccessible(true);
        holder.set(null, userManager);
        Field features = DataManager.class.getDeclaredField("appFeatureList");
        features.setAccessible(true);
        features.set(DataManager.getInstance(), null);
    }

    /**
     * Starts MainActivity as the launcher does and waits until the start-up data is loaded and the
     * first-start welcome (if any) is closed.
     */
    public static ActivityController<MainActivity> start() throws Exception {
        return start(null);
    }

    /**
     * Starts MainActivity with the intent (null: the launcher's) and waits as start() does.
     */
    public static ActivityController<MainActivity> start(Intent intent) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        DataManagerLoader loader = controller.get().getDataManagerLoader();
        Field loading = DataManagerLoader.class.getDeclaredField("isLoading");
        loading.setAccessible(true);
        await(() -> DataManager.getInstance().isInitialized() && !loading.getBoolean(loader));
        Fragment welcome = controller.get().getSupportFragmentManager().findFragmentByTag("welcome");
        if (welcome != null) {
            ((DialogFragment) welcome).dismiss();
            controller.get().onWelcomeDismissed();
        }
        idle();
        return controller;
    }

    /**
     * Signs in as the sign-in page does: the backend's login form returns a code on the app's
     * redirect, which the app's sign-in chain (CaimanLoginDataProvider) exchanges for the tokens,
     * preferences and profile it stores. The parental level is then stored as the first-run
     * setup stores it.
     */
    public static void signIn(String username, String password, int parentalLevel) throws Exception {
        String challenge = "challenge-" + System.nanoTime();
        String form = "username=" + enc(username) + "&password=" + enc(password)
                + "&redirect_uri=" + enc(EndpointConstants.OAUTH_REDIRECT_URI) + "&response_type=code"
                + "&client_id=" + enc(EndpointConstants.OAUTH_CLIENT_ID) + "&code_challenge=" + enc(challenge);
        HttpURLConnection connection = (HttpURLConnection) new URL(EndpointConstants.url(EndpointConstants.OAUTH_AUTHORIZE)).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        String code = location.substring(location.indexOf("code=") + 5).split("&")[0];
        CaimanLoginDataProvider login = new CaimanLoginDataProvider(DataManager.getInstance());
        final ServiceException[] failure = new ServiceException[1];
        login.viewStart(new BaseDataProvider.DataProviderListener<NewLoginViewModel>() {
            public void onDataProviderSuccess(NewLoginViewModel result) {
            }

            public void onDataProviderError(ServiceException exception) {
                failure[0] = exception;
            }

            public void onDataProviderLoading() {
            }

            public void onAuthenticationExpired() {
            }
        });
        login.login(code, challenge);
        await(() -> {
            if (failure[0] != null) {
                throw failure[0];
            }
            return UserManager.getInstance().isLoggedIn();
        });
        DataManager.getInstance().getSettings().save(UserManager.getInstance().getSettingKeyOfParentalControl(), parentalLevel);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper with its clock moved on by the given time.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, for at most eight seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            idleFor(50);
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /**
     * The screen shown in the activity's content frame.
     */
    public static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Waits until a screen of that class is shown and resumed in the activity's content frame.
     */
    public static <T extends Fragment> T shown(MainActivity activity, Class<T> type) throws Exception {
        await(() -> type.isInstance(screen(activity)) && screen(activity).isResumed());
        return type.cast(screen(activity));
    }

    /**
     * Waits until a dialog of that class is up and resumed in the manager (or one of its
     * fragments' managers).
     */
    public static <T extends Fragment> T popup(FragmentManager manager, Class<T> type) throws Exception {
        await(() -> {
            T found = find(manager, type);
            return found != null && found.isResumed();
        });
        return find(manager, type);
    }

    /**
     * The fragment of that class in the manager or any of its fragments' child managers.
     */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.getHost() == null ? null : find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * The first shown TextView under root whose text is the given one, or null.
     */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first shown TextView under root whose text contains the given part, or null.
     */
    public static TextView findTextContaining(View root, String part) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findTextContaining(((ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the text: the click goes to the nearest view from the text up that takes clicks.
     */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            fail("no text \"" + text + "\" on screen");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Types the text key by key into the field, or into the PIN box under it.
     */
    public static void type(View field, String text) {
        EditText box = field instanceof EditText ? (EditText) field : (EditText) field.findViewById(R.id.hiddenBox);
        for (char key : text.toCharArray()) {
            box.append(String.valueOf(key));
            idle();
        }
    }

    public static View root(Fragment fragment) {
        if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
            return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
        }
        return fragment.getView();
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }
}
