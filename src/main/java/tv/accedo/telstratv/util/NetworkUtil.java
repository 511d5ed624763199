package tv.accedo.telstratv.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the device's active network: whether there is one, its type, and which Wi-Fi it is.
 */
public class NetworkUtil {
    /** Returned by getNetworkType when no network is connected. */
    public static final int TYPE_NONE = -1;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return the ConnectivityManager TYPE_* of the connected network, or {@link #TYPE_NONE}
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }

    public static boolean isWifiNetwork(Context context) {
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Activity activity) {
        return getNetworkType(activity) == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Identifies the Wi-Fi the device is on (its SSID and BSSID), so paired boxes can be kept per
     * network. Empty when not on Wi-Fi.
     */
    public static String getWifiIdentifier(Context context) {
        if (!isWifiNetwork(context)) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        }
        return wifiInfo.getSSID() + "|" + wifiInfo.getBSSID();
    }
}
