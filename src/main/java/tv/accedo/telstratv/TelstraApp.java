package tv.accedo.telstratv;

import android.app.Application;

import com.branovex.android.PlayerSDK;
import com.branovex.android.player.DefaultPlayerPlugin;
import com.branovex.sdk.adobe.AdobePlugin;
import com.branovex.sdk.conviva.ConvivaPlugin;
import com.branovex.sdk.thumbs.ThumbsPlugin;
import com.branovex.sdk.vimond.VimondPlugin;
import com.conviva.sdk.ConvivaSdkConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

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
    /** Setting: the address of the Conviva gateway the player's analytics report to. */
    public static final String CONVIVA_GATEWAY_PROPERTY = "telstratv.conviva.gateway";

    private DataProviderManager dataProviderManager;

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationModule.init(this);
        // Read when the HTTP client is first built, so it is set before any request.
        ApiClient.getInstance().setCacheFile(new File(getCacheDir(), "http"));
        DataManager.getInstance().init(this);
        UserManager.getInstance().init(DataManager.getInstance());
        // A user signed in before keeps the tokens fresh, as after signing in.
        if (UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().launchRefreshTimer();
        }
        RokuManager.getInstance().init(this);
        AnalyticsManager.getInstance().init(this);
        initPlayerSdk();
        dataProviderManager = new DataProviderManager();
    }

    /**
     * The player SDK with the plugins the player screen uses: the player, seek bar thumbnails and
     * the Conviva, Adobe and Vimond analytics. Plugins register once per process.
     */
    private void initPlayerSdk() {
        if (PlayerSDK.getPlugins().isEmpty()) {
            PlayerSDK.register(new DefaultPlayerPlugin());
            PlayerSDK.register(new ThumbsPlugin(true));
            // The app's Conviva account is not part of its sources; the gateway is a setting
            // that points at this machine.
            ConvivaPlugin conviva = new ConvivaPlugin("stand-in");
            Map<String, Object> convivaSettings = new HashMap<>();
            convivaSettings.put(ConvivaSdkConstants.GATEWAY_URL, System.getProperty(CONVIVA_GATEWAY_PROPERTY, "http://127.0.0.1:8480/conviva"));
            conviva.setSettings(convivaSettings);
            PlayerSDK.register(conviva);
            PlayerSDK.register(new AdobePlugin());
            PlayerSDK.register(new VimondPlugin());
        }
        // The licence the licensor issued to the app is not part of its sources: none is sent,
        // and the licence server refuses every playback.
        PlayerSDK.licenseLoader = () -> new byte[0];
        PlayerSDK.init(this);
    }

    public DataProviderManager getDataProviderManager() {
        return dataProviderManager;
    }
}
