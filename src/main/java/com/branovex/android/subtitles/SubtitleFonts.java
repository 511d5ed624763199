package com.branovex.android.subtitles;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The typefaces for the font families named in subtitles (e.g. "serif", "monospace"), cached.
 */
public final class SubtitleFonts {

    private static final Map<String, Typeface> fonts = new HashMap<>();

    private SubtitleFonts() {
    }

    /**
     * Returns the typeface of the family, the default typeface for none or an unknown one.
     */
    @NonNull
    public static synchronized Typeface get(@Nullable String fontFamily, @NonNull Context context) {
        if (fontFamily == null || fontFamily.isEmpty()) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = fonts.get(fontFamily);
        if (typeface == null) {
            typeface = Typeface.create(fontFamily, Typeface.NORMAL);
            fonts.put(fontFamily, typeface);
        }
        return typeface;
    }

    /**
     * Returns the typeface in the style (Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC).
     */
    @NonNull
    public static Typeface getVariant(@Nullable Typeface typeface, int style) {
        if (typeface != null && typeface.getStyle() == style) {
            return typeface;
        }
        return Typeface.create(typeface, style);
    }
}
