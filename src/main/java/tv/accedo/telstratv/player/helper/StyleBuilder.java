package tv.accedo.telstratv.player.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.branovex.android.subtitles.SubtitlesStyle;

/**
 * Builds the player's subtitle style from the subtitle style preferences (R.xml.prefs_subtitle_style).
 * Colours are stored as colour text ("#AARRGGBB", "#RRGGBB" or a colour name), the edge type as
 * its number, the font scale as a decimal and the typeface as a family name. A value that is not
 * stored, or cannot be read, leaves the player's default for that part.
 */
public class StyleBuilder {

    public static final String KEY_FOREGROUND_COLOR = "subtitle_foreground_color";
    public static final String KEY_BACKGROUND_COLOR = "subtitle_background_color";
    public static final String KEY_WINDOW_COLOR = "subtitle_window_color";
    public static final String KEY_EDGE_COLOR = "subtitle_edge_color";
    public static final String KEY_EDGE_TYPE = "subtitle_edge_type";
    public static final String KEY_FONT_SCALE = "subtitle_font_scale";
    public static final String KEY_TYPEFACE = "subtitle_typeface";

    private final SharedPreferences preferences;

    /**
     * The context is that of the screen asking; only the preferences are read.
     */
    public StyleBuilder(Context context, SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public SubtitlesStyle createSubtitleStyle() {
        SubtitlesStyle.Builder builder = SubtitlesStyle.Builder.create(null, false);

        Integer color = readColor(KEY_FOREGROUND_COLOR);
        if (color != null) {
            builder = builder.foregroundColor(color, true);
        }
        color = readColor(KEY_BACKGROUND_COLOR);
        if (color != null) {
            builder = builder.backgroundColor(color, true);
        }
        color = readColor(KEY_WINDOW_COLOR);
        if (color != null) {
            builder = builder.windowColor(color, true);
        }
        color = readColor(KEY_EDGE_COLOR);
        if (color != null) {
            builder = builder.edgeColor(color, true);
        }

        String edgeType = preferences.getString(KEY_EDGE_TYPE, null);
        if (!TextUtils.isEmpty(edgeType)) {
            try {
                builder = builder.edgeType(Integer.parseInt(edgeType.trim()), true);
            } catch (NumberFormatException e) {
                // keep the default edge
            }
        }

        String fontScale = preferences.getString(KEY_FONT_SCALE, null);
        if (!TextUtils.isEmpty(fontScale)) {
            try {
                builder = builder.fontScale(Float.parseFloat(fontScale.trim()));
            } catch (NumberFormatException e) {
                // keep the default size
            }
        }

        String typeface = preferences.getString(KEY_TYPEFACE, null);
        if (!TextUtils.isEmpty(typeface)) {
            builder = builder.typeface(Typeface.create(typeface, Typeface.NORMAL));
        }

        return builder.get();
    }

    private Integer readColor(String key) {
        String value = preferences.getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
