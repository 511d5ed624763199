/*
 * Builds the activity from the launch intent the package manager resolves, so the test follows
 * whichever class the manifest names, then checks the toolbar, the login entry in the menu, the
 * home screen and the welcome pager. A second test starts MainActivity directly with the first-run
 * setting saved as false and calls navigateTo with a list of menu indexes, checking that each one
 * puts the expected fragment in the content frame. A rule gives each test its own backend, and
 * @Before resets the app singletons so that nobody is signed in.
 */
package tv.accedo.telstratv.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static tv.accedo.telstratv.testing.Screens.screen;
import static tv.accedo.telstratv.testing.Waits.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.testing.AppSingletons;
import tv.accedo.telstratv.testing.BackendRule;
import tv.accedo.telstratv.ui.fragment.EpgFragment;
import tv.accedo.telstratv.ui.fragment.HelpFragment;
import tv.accedo.telstratv.ui.fragment.HomeFragment;
import tv.accedo.telstratv.ui.fragment.MyListFragment;
import tv.accedo.telstratv.ui.fragment.MyOffersFragment;
import tv.accedo.telstratv.ui.fragment.NotificationCenterFragment;
import tv.accedo.telstratv.ui.fragment.SettingsFragment;

/**
 * The launcher activity as the manifest names it, against the backend stand-in: its first screen,
 * and each top-level screen that the navigation menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Started before each test, so the screens' requests reach a local server.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void nobodySignedIn() throws Exception {
        AppSingletons.reset();
    }

    @Test
    public void launcherFromTheManifestShowsHomeWithTheWelcomePages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is read from the resolved intent's component and checked to be an Activity
        // before Robolectric builds it with that same intent.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // The welcome fragment is not there right after setup(), so the looper is run until the
        // fragment tagged welcome exists.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("welcome") != null);

        assertNotNull(activity.findViewById(R.id.toolbar));
        // After the reset nobody is signed in, so the menu holds the login entry.
        assertNotNull(activity.findViewById(R.id.navigation_menu).findViewById(R.id.login));
        assertScreen(activity, HomeFragment.class);
        View welcome = activity.getSupportFragmentManager().findFragmentByTag("welcome").requireView();
        assertNotNull(welcome.findViewById(R.id.viewpager));
        assertNotNull(welcome.findViewById(R.id.btn_skip));
    }

    @Test
    public void navigateToOpensEachTopLevelScreen() throws Exception {
        // Saved before the activity starts, unlike the first test, which leaves the setting at its
        // default and gets the welcome pages.
        DataManager.getInstance().getSettings().save("setting_first_time", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each index is paired with the fragment at the same position, so 6 expects
        // NotificationCenterFragment and 9 expects HelpFragment; indexes 4, 5 and 8 are not
        // checked.
        int[] screens = {0, 1, 2, 3, 6, 7, 9};
        Class<?>[] fragments = {HomeFragment.class, EpgFragment.class, MyOffersFragment.class, MyListFragment.class,
                NotificationCenterFragment.class, SettingsFragment.class, HelpFragment.class};
        for (int i = 0; i < screens.length; i++) {
            activity.navigateTo(screens[i]);
            assertScreen(activity, fragments[i]);
        }
    }

    private static void assertScreen(FragmentActivity activity, Class<?> type) throws Exception {
        // Waits until the frame holds a fragment of that class and its view exists, then checks
        // that this view was added directly to the frame.
        waitFor(() -> type.isInstance(screen(activity)) && screen(activity).getView() != null);
        assertSame(activity.findViewById(R.id.frame), screen(activity).requireView().getParent());
    }
}
