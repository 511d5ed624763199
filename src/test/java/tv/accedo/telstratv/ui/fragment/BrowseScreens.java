package tv.accedo.telstratv.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.ui.dataprovider.CaimanLoginDataProvider;
import tv.accedo.telstratv.ui.widget.epg.EpgCache;
import tv.accedo.telstratv.util.Settings;
import tv.accedo.telstratv.util.TokensPreference;

/**
 * Test support for the browse jobs: starts the launcher activity past its first-start welcome,
 * signs a backend stand-in account in through the app's sign-in chain, answers the location
 * lookups that Google Play services and the geocoder give on a device, waits for background work
 * and finds views by their text.
 */
public final class BrowseScreens {

    private BrowseScreens() {
    }

    /**
     * The geocoder of a device; every position lies in postcode 4000.
     */
    @Implements(Geocoder.class)
    public static class PostcodeGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setPostalCode("4000");
            return Collections.singletonList(address);
        }
    }

    /**
     * Starts MainActivity as the launcher does, for a user who has seen the welcome pages, and
     * waits until the start-up data is loaded and the splash has gone. State the singletons keep
     * from earlier tests is cleared.
     */
    public static MainActivity start() throws Exception {
        return start(null, null);
    }

    /**
     * Starts MainActivity for a user who signed in earlier (null for none).
     */
    public static MainActivity start(String username, String password) throws Exception {
        // The guide keeps its data components for ten minutes, across activities.
        java.lang.reflect.Field epgCache = EpgCache.class.getDeclaredField("cache");
        epgCache.setAccessible(true);
        epgCache.set(null, null);
        // UserManager keeps the token store of the Application it was first made with (one per
        // process on a device, one per test here): it is given this test's, where nobody is
        // signed in yet.
        java.lang.reflect.Field tokens = UserManager.class.getDeclaredField("securePreference");
        tokens.setAccessible(true);
        tokens.set(UserManager.getInstance(), new TokensPreference(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().setUserPreferences(null);
        UserManager.getInstance().setUserProfile(null);
        // The start-up data is loaded afresh, as when the process starts.
        DataManager.getInstance().setEnabledAppFeatures(null);
        new Settings(RuntimeEnvironment.getApplication()).save("setting_first_time", false);
        if (username != null) {
            signIn(username, password);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.splash_page) == null);
        return activity;
    }

    /**
     * The user allows location and Google Play services reports the location settings as
     * resolved (on a device its dialog answers through BaseActivity.onActivityResult with request
     * code 1; Play services is absent under Robolectric). The network then reports a position.
     */
    public static void allowLocation() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        DataManager.getInstance().getLocationHelper().onActivityResult(1, Activity.RESULT_OK);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(-27.47);
        location.setLongitude(153.02);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
    }

    /**
     * Signs in as the sign-in page does: the backend's login form answers with a code on the
     * app's redirect address, which the app's sign-in chain exchanges for the tokens, profile and
     * preferences it stores; the parental level is then stored as the first-run setup does.
     */
    private static void signIn(String username, String password) throws Exception {
        String challenge = "challenge-" + System.nanoTime();
        String form = "username=" + enc(username) + "&password=" + enc(password)
                + "&redirect_uri=" + enc(EndpointConstants.OAUTH_REDIRECT_URI) + "&response_type=code"
                + "&client_id=" + enc(EndpointConstants.OAUTH_CLIENT_ID) + "&code_challenge=" + enc(challenge);
        HttpURLConnection connection = (HttpURLConnection) new URL(EndpointConstants.url(EndpointConstants.OAUTH_AUTHORIZE)).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        String code = location.substring(location.indexOf("code=") + 5).split("&")[0];
        new CaimanLoginDataProvider(DataManager.getInstance()).login(code, challenge);
        await(() -> UserManager.getInstance().isLoggedIn());
        DataManager.getInstance().getSettings().save(UserManager.getInstance().getSettingKeyOfParentalControl(), 3);
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** Taps the entry of the drawer's navigation menu with this title. */
    public static void openScreen(MainActivity activity, int title) {
        ViewGroup menu = activity.findViewById(R.id.navigation_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView label = menu.getChildAt(i).findViewById(R.id.text);
            if (label != null && activity.getString(title).contentEquals(label.getText())) {
                menu.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu entry " + activity.getString(title));
    }

    /** The fragment shown in the screen frame. */
    public static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The activity the app started last, which Robolectric only records. */
    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** The shown text view with exactly this text, or null. */
    public static TextView text(View root, String text) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** The texts shown under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, true);
        return texts;
    }

    /** The texts under the view, hidden ones too (a title over key art only, say). */
    public static List<String> allTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, false);
        return texts;
    }

    private static void collect(View view, List<String> texts, boolean shownOnly) {
        if (shownOnly && !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, shownOnly);
            }
        }
    }

    /** The first list inside the row of the outer list that holds the view. */
    public static RecyclerView rowList(View inRow) {
        View row = inRow;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return firstList(row);
    }

    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list item that holds the view. */
    public static void tapItemOf(View inItem) {
        View item = inItem;
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item at the position of the list. */
    public static void tapItem(RecyclerView list, int position) throws Exception {
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
