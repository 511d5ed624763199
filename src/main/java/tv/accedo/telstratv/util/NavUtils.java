package tv.accedo.telstratv.util;

import android.app.Activity;

public class NavUtils {


    public static void play(Activity activity) {

    }

    /**
     * Checks whether the device is on WIFI, else whether it is on a mobile network.
     * Playback is not started here.
     * @param activity
     */
    public static void goToPlay(Activity activity) {
        // The mobile network is checked only when WIFI is not active.
        if (!NetworkUtil.isWifiNetwork(activity)){
            NetworkUtil.isMobileNetwork(activity);
        }
    }
}
