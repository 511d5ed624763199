package tv.accedo.module.applicaton;

import android.content.Context;

/**
 * Stand-in for the outside "application module" library, which no registry serves: it holds the
 * application context for classes that have no context of their own. The application registers
 * itself at start.
 */
public final class ApplicationModule {
    private static Context applicationContext;

    private ApplicationModule() {
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context applicationContext() {
        return applicationContext;
    }
}
