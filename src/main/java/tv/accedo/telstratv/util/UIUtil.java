/*
 * Static helpers for screen metrics, form-factor and orientation checks, resource lookups, toasts
 * from any thread and two small string formatters. The Context-based checks return a neutral
 * value, false or -1, for a null context instead of touching resources.
 */
package tv.accedo.telstratv.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Calendar;

public class UIUtil {
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics of the default display from the window manager; each width or height
        // call repeats this lookup.
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.heightPixels;
    }

    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }

        int minWidth = context.getResources().getConfiguration().smallestScreenWidthDp;

        // 600dp smallest width is the split used here: 600 or more counts as a tablet, and isPhone
        // uses the complementary test, so for a non-null context exactly one of the two is true,
        // while for null both are false.
        return minWidth >= 600;
    }

    public static boolean isPhone(Context context) {
        if (context == null) {
            return false;
        }

        int minWidth = context.getResources().getConfiguration().smallestScreenWidthDp;

        return minWidth < 600;
    }

    public static boolean isPortrait(Context context) {
        if (context == null) {
            return false;
        }

        int orientation = context.getResources().getConfiguration().orientation;

        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getDimension(Context context, int id) {
        if (context == null) {
            // -1 is returned for a null context rather than throwing.
            return -1;
        }

        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getInteger(Context context, int id) {
        if (context == null) {
            return -1;
        }

        return context.getResources().getInteger(id);
    }

    public static void showToast(Context context, String message) {
        // Toasts are shown from the main thread, so off that thread the call is posted to the main
        // looper and the toast appears later.
        if (Looper.getMainLooper() == Looper.myLooper()){
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static String toCamelCase(String string) {
        if (string == null || string.isEmpty()) {
            return string;
        }

        // Splitting on a single space yields empty strings for repeated or leading spaces; they
        // are skipped, so "  hELLO  wORLD " becomes "Hello World" with single spaces.
        String[] words = string.split(" ");
        String result = "";
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            String camel = word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase();

            result += (result.length() > 0 ? " " : "") + camel;
        }

        return result;
    }

    public static String getDayOfWeekString(int code) {
        // Maps the Calendar day constants to English names; any other code gives an empty string.
        switch (code) {
            case Calendar.SUNDAY:
                return "Sunday";
            case Calendar.MONDAY:
                return "Monday";
            case Calendar.TUESDAY:
                return "Tuesday";
            case Calendar.WEDNESDAY:
                return "Wednesday";
            case Calendar.THURSDAY:
                return "Thursday";
            case Calendar.FRIDAY:
                return "Friday";
            case Calendar.SATURDAY:
                return "Saturday";
            default:
                return "";
        }
    }

}
