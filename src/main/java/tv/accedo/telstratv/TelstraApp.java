package tv.accedo.telstratv;

import android.app.Application;

import java.io.File;

import tv.accedo.module.applicaton.ApplicationModule;
import tv.accedo.telstratv.analytics.AnalyticsManager;
import tv.accedo.telstratv.core.ApiClient;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.DataProviderManager;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.manager.UserManager;

/**
 * The application: sets up the app-wide managers before any screen starts, and keeps the data
 * providers that screens hand over across configuration changes.
 */
public class TelstraApp extends Application {
    private DataProviderManager dataProviderManager;

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationModule.init(this);
        // Read when the HTTP client is first built, so it is set before any request.
        ApiClient.getInstance().setCacheFile(new File(getCacheDir(), "http"));
        DataManager.getInstance().init(this);
        UserManager.getInstance().init(DataManager.getInstance());
        RokuManager.getInstance().init(this);
        AnalyticsManager.getInstance().init(this);
        dataProviderManager = new DataProviderManager();
    }

    public DataProviderManager getDataProviderManager() {
        return dataProviderManager;
    }
}
