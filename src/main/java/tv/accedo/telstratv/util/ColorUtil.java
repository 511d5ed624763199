/*
 * Turns a colour string into a packed ARGB int. Null, blank or unparsable input returns the given
 * default.
 */
package tv.accedo.telstratv.util;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for colour appearance.
 */

public class ColorUtil {
    /**
     * \w also matches underscores and letters outside hex. Such strings pass this pattern but fail
     * in Color.parseColor and return the default.
     */
    private static final Pattern HEX_COLOR_3_DIGIT_PATTERN = Pattern.compile("^#(\\w)(\\w)(\\w)$");

    public static int parseColor(String colorString, int defaultColor) {
        if (colorString == null) {
            return defaultColor;
        }

        colorString = colorString.trim();

        if (TextUtils.isEmpty(colorString)) {
            return defaultColor;
        }

        // if colorString begins without hashtag, insert it.
        if (colorString.charAt( 0 ) != '#') {
            // After this step every string starts with '#', so only hex forms can parse.
            colorString = "#" + colorString;
        }

        try {
            // expand 3-digit hex colour code into 6 digits.
            Matcher matcher = HEX_COLOR_3_DIGIT_PATTERN.matcher( colorString );
            if (matcher.matches()) {
                // Each digit is doubled, so "#f0a" becomes "#ff00aa" before parsing.
                colorString = matcher.replaceAll( "#$1$1$2$2$3$3" );
            }

            return Color.parseColor(colorString);
        } catch (Exception e) {
            return defaultColor;
        }
    }
}
