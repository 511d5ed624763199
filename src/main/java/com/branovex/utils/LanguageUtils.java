package com.branovex.utils;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Language tag helpers.
 */
public class LanguageUtils {

    /**
     * Parses a language tag such as {@code en}, {@code en-US} or {@code en_US} into a Locale.
     */
    @NonNull
    public static Locale fromString(@NonNull String language) {
        String[] parts = language.replace('_', '-').split("-");
        if (parts.length >= 3) {
            return new Locale(parts[0], parts[1], parts[2]);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0]);
    }
}
