/*
 * Checks the wiring done when Robolectric creates the application declared in the manifest:
 * ApplicationModule and the DataManager singleton hold this same TelstraApp instance, and the
 * managers it sets up are present.
 */
package tv.accedo.telstratv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.accedo.module.applicaton.ApplicationModule;
import tv.accedo.telstratv.manager.DataManager;

@RunWith(RobolectricTestRunner.class)
public class TelstraAppTest {

    @Test
    public void startFromManifestSetsUpTheManagers() {
        TelstraApp app = (TelstraApp) RuntimeEnvironment.getApplication();
        assertSame(app, ApplicationModule.applicationContext());
        assertNotNull(app.getDataProviderManager());
        DataManager dataManager = DataManager.getInstance();
        assertSame(app, dataManager.getAppContext());
        assertNotNull(dataManager.getSessionManager());
        assertNotNull(dataManager.getSettings());
        // The user agent must end in "-Android-" followed by the version name that the device spec
        // reports.
        assertTrue(dataManager.getApplicationUserAgent().endsWith("-Android-" + dataManager.getDeviceSpec().getVersionName()));
    }
}
