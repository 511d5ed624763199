/*
 * Reads device facts from the display metrics, the OS level and helper utilities, and reads the
 * app's version from PackageManager, all through the application context it keeps.
 */
package tv.accedo.telstratv.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import tv.accedo.telstratv.util.GenUtils;
import tv.accedo.telstratv.util.UIUtil;

/**
 * Facts about the device and the installed app that screens and requests need.
 */
public class DeviceSpec {
    private final Context context;

    public DeviceSpec(Context context) {
        // Only the application context is kept, so the object can outlive the caller's activity.
        this.context = context.getApplicationContext();
    }

    public boolean isTablet() {
        return UIUtil.isTablet(context);
    }

    public boolean isMarshmallowOrAbove() {
        // M is API level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public int getScreenWidth() {
        // The width is in pixels, taken from the current display metrics, which follow the
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen density in dots per inch, e.g. 480 for xxhdpi.
     */
    public int getDensity() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public String getDeviceId() {
        return GenUtils.getDeviceId(context);
    }

    public String getVersionName() {
        // If the package lookup fails, the name is an empty string and the code is 0.
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
