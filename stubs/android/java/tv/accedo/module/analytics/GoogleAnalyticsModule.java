package tv.accedo.module.analytics;

import tv.accedo.module.applicaton.ApplicationModule;
import tv.accedo.telstratv.analytics.GoogleAnalyticsManager;

/**
 * Stand-in for the outside "analytics module" library, which no registry serves: it hands out
 * one GoogleAnalyticsManager for the application context.
 */
public final class GoogleAnalyticsModule {
    private static GoogleAnalyticsManager googleAnalyticsManager;

    private GoogleAnalyticsModule() {
    }

    public static synchronized GoogleAnalyticsManager googleAnalyticsManager() {
        if (googleAnalyticsManager == null) {
            googleAnalyticsManager = new GoogleAnalyticsManager(ApplicationModule.applicationContext());
        }
        return googleAnalyticsManager;
    }
}
