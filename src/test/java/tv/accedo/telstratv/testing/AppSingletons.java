package tv.accedo.telstratv.testing;

import android.os.Handler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.ui.widget.epg.EpgCache;

/**
 * The app's singletons live for the JVM, while Robolectric makes a new Application for each test:
 * reset() puts back what a new process starts with.
 */
public final class AppSingletons {

    private AppSingletons() {
    }

    public static void reset() throws Exception {
        // The previous instance's token refresh timer, started with this test's Application,
        // would otherwise fire in this test with the previous test's sign-in state.
        Field handler = UserManager.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(UserManager.getInstance())).removeCallbacksAndMessages(null);
        // UserManager keeps the token store of the Application it was made with: a new one reads
        // this test's, with no profile or preferences in memory.
        Constructor<UserManager> constructor = UserManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        UserManager userManager = constructor.newInstance();
        userManager.init(DataManager.getInstance());
        Field holder = UserManager.UserManagerHolder.class.getDeclaredField("mUserManager");
        holder.setAccessible(true);
        holder.set(null, userManager);
        // The start-up data is loaded afresh, so DataManager is not initialized until then.
        DataManager.getInstance().setEnabledAppFeatures(null);
        // The guide keeps its data components for ten minutes, across activities.
        Field epgCache = EpgCache.class.getDeclaredField("cache");
        epgCache.setAccessible(true);
        epgCache.set(null, null);
    }
}
