/*
 * Builds an Intent for another app and starts it from the given context, adding
 * FLAG_ACTIVITY_NEW_TASK so that a non-activity context, such as the application, can start it.
 * Both methods return at once on a null argument. When nothing handles the Intent, they log the
 * ActivityNotFoundException through L rather than throw it.
 */
package tv.accedo.telstratv.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Starts other apps: the browser for a URL and the system notification settings of this app.
 */
public class PackageUtil {

    public static void launchBrowserUrl(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.e(e);
        }
    }

    /**
     * Opens this app's notification settings; before Oreo, its app details page.
     */
    public static void launchNotificationSettingsCompat(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        // Settings.ACTION_APP_NOTIFICATION_SETTINGS exists only from API 26. Older devices get the
        // app details page instead, which is addressed by a package: URI rather than an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.e(e);
        }
    }
}
