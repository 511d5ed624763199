/*
 * Static helpers that keep no state between calls. They parse fixed-format UTC timestamps, turn a
 * rental end time into a date string or a countdown message, show and hide the soft keyboard,
 * render HTML with clickable links, title-case text, format Australian mobile numbers, hash text
 * to hex, and describe the device and its connection. getDeviceName reuses the title-casing
 * helper. The date parsers build a new SimpleDateFormat on every call, so no formatter object is
 * shared between callers.
 */
package tv.accedo.telstratv.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * General helpers shared by screens and models: dates, keyboard, HTML text, device facts.
 */
public class GenUtils {

    /**
     * Parses a UTC time written as "yyyy-MM-dd'T'HH:mm:ss'Z'".
     */
    public static Date getDateFromUTCDateString(String date) throws ParseException {
        // DateFormat.parse throws ParseException when the start of the text does not match the
        // pattern, and it may ignore text after a match.
        return utcFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(date);
    }

    /**
     * Parses a UTC time written without the zone letter, "yyyy-MM-dd'T'HH:mm:ss".
     */
    public static Date getDateFromUTCNoZ(String date) throws ParseException {
        return utcFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date);
    }

    /**
     * Locale.ENGLISH keeps the parsing independent of the device language, and the UTC zone makes
     * the parsed fields count as UTC rather than device-local time.
     */
    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * The last moment to watch a rental, e.g. "9:30PM 12 Mar 2021"; empty without a date.
     */
    public static String getRentalExpiryDateString(Long rentalEndDateTime) {
        // A missing, zero or negative end time counts as no date.
        if (rentalEndDateTime == null || rentalEndDateTime <= 0) {
            return "";
        }
        // No zone is set here, so the time is shown in the device's default time zone.
        return new SimpleDateFormat("h:mma d MMM yyyy", Locale.ENGLISH).format(new Date(rentalEndDateTime));
    }

    /**
     * How long a started rental has left, e.g. "Expires in 2 days", "Expires in 5 hours".
     */
    public static String getRentalExpiryMessage(long rentalEndDateTime) {
        // A result of zero or less means the end has already passed.
        long left = rentalEndDateTime - System.currentTimeMillis();
        if (left <= 0) {
            return "Expired";
        }
        // toDays truncates, so 47 hours left gives 1 and returns "Expires in 1 day". Under a full
        // day the message falls through to hours.
        long days = TimeUnit.MILLISECONDS.toDays(left);
        if (days > 0) {
            return "Expires in " + days + (days == 1 ? " day" : " days");
        }
        // Also truncated: 90 minutes left gives 1 hour.
        long hours = TimeUnit.MILLISECONDS.toHours(left);
        if (hours > 0) {
            return "Expires in " + hours + (hours == 1 ? " hour" : " hours");
        }
        // Under a minute left, such as 30 seconds, toMinutes gives 0. It is raised to 1, so the
        // message never reads "Expires in 0 minutes".
        long minutes = Math.max(1, TimeUnit.MILLISECONDS.toMinutes(left));
        return "Expires in " + minutes + (minutes == 1 ? " minute" : " minutes");
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Only a FragmentActivity can supply a focused view or a window. For any other context the
        // method returns without doing anything.
        View focused = context instanceof FragmentActivity ? ((FragmentActivity) context).getCurrentFocus() : null;
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        } else if (context instanceof FragmentActivity) {
            // When nothing has focus, the decor view's window token is used so the keyboard can
            // still be hidden.
            imm.hideSoftInputFromWindow(((FragmentActivity) context).getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Shows HTML in the text view; its links open in the browser.
     */
    public static void setTextViewHTML(TextView textView, String html, final FragmentActivity activity) {
        Spanned spanned = Html.fromHtml(html);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // Each URLSpan is replaced by a ClickableSpan over the same range with the same flags, so
        // a tap passes the span's URL to PackageUtil.launchBrowserUrl.
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    PackageUtil.launchBrowserUrl(activity, span.getURL());
                }
            };
            builder.setSpan(clickable, builder.getSpanStart(span), builder.getSpanEnd(span), builder.getSpanFlags(span));
            builder.removeSpan(span);
        }
        textView.setText(builder);
        // ClickableSpans only receive taps when the view has a LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * "VISA" and "american express" become "Visa" and "American Express".
     */
    public static String convertToTitleCaseIteratingChars(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder converted = new StringBuilder();
        boolean convertNext = true;
        for (char ch : text.toCharArray()) {
            // isSpaceChar is true only for Unicode space separators. A tab does not start a new
            // word, so the letters after it are lower-cased.
            if (Character.isSpaceChar(ch)) {
                convertNext = true;
            } else if (convertNext) {
                ch = Character.toTitleCase(ch);
                convertNext = false;
            } else {
                ch = Character.toLowerCase(ch);
            }
            converted.append(ch);
        }
        return converted.toString();
    }

    /**
     * An Australian mobile number, with or without +61, written as "0412 345 678"; other text is
     * returned as given.
     */
    public static String validateAndFormatPhoneNumber(String phoneNumber) {
        // Example: "+61 412-345-678" loses its spaces and dashes to "+61412345678", then becomes
        // "0412345678", which matches and returns "0412 345 678".
        String digits = phoneNumber.replaceAll("[\\s-]", "");
        if (digits.startsWith("+61")) {
            digits = "0" + digits.substring(3);
        }
        // The text must be exactly ten digits starting with 04. Any other text is returned
        // unchanged, spaces included.
        if (!digits.matches("04\\d{8}")) {
            return phoneNumber;
        }
        return digits.substring(0, 4) + " " + digits.substring(4, 7) + " " + digits.substring(7);
    }

    /**
     * Lower-case hex MD5 of the text.
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a negative byte as its unsigned value, so each of the 16 digest
                // bytes gives two hex digits, 32 characters in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown as an unchecked exception
            // instead of being declared.
            throw new IllegalStateException(e);
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The comparison ignores case. Manufacturer "maker" with model "maker x1" gives "Maker
        // X1". With model "X1" the result is "Maker X1", with the model left as given.
        if (model.toLowerCase(Locale.ENGLISH).startsWith(manufacturer.toLowerCase(Locale.ENGLISH))) {
            return convertToTitleCaseIteratingChars(model);
        }
        return convertToTitleCaseIteratingChars(manufacturer) + " " + model;
    }

    /**
     * "WiFi", "Mobile" or "None", for analytics.
     */
    public static String getConnectionType(Context context) {
        // Wi-Fi is checked first. "Mobile" means only that NetworkUtil reports some network as
        // available.
        if (NetworkUtil.isWifiNetwork(context)) {
            return "WiFi";
        }
        return NetworkUtil.isNetworkAvailable(context) ? "Mobile" : "None";
    }

    /**
     * Settings show their list and the chosen item side by side on tablets.
     */
    public static boolean is2ColSettingLayoutNeeded(Context context) {
        return UIUtil.isTablet(context);
    }
}
