/*
 * Holds the metadata of one subtitle track. It is either built empty and filled through setters,
 * or seeded from an ExoPlayer Format whose id, sample MIME type, language and original language
 * are copied in. getLabel picks a display string by falling back from the Format's label, to the
 * set name, to the language's display name, and finally to "Unknown"; toString returns that same
 * label. equals and hashCode combine the superclass result with every field except the Format.
 */
package com.branovex.android.player.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.LanguageUtils;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Util;

import java.util.Locale;

public class SubtitleTrack extends Track {
    @Nullable
    private final Format format;
    private String language;
    private String originalLanguage;
    private boolean sideloaded;
    private String name;
    private String mimeType;
    private String id;
    private String url;
    /**
     * -1 means the track is not embedded, which is what isEmbedded tests; any other value counts
     * as an embedded track group index.
     */
    private int embeddedTrackGroupIndex = -1;

    public SubtitleTrack() {
        this.format = null;
    }

    /**
     * The copied values are only initial ones, since later setter calls overwrite them; the Format
     * reference itself stays fixed for the object's life.
     */
    public SubtitleTrack(@NonNull Format format) {
        this.format = format;
        setId(format.id);
        setMimeType(format.sampleMimeType);
        setLanguage(format.language);
        setOriginalLanguage(format.originalLanguage);
    }

    @Nullable
    public Format getFormat() {
        return format;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    public void setLanguage(@Nullable String language) {
        this.language = language;
    }

    @Nullable
    public String getOriginalLanguage() {
        return originalLanguage;
    }

    public void setOriginalLanguage(@Nullable String originalLanguage) {
        this.originalLanguage = originalLanguage;
    }

    public void setSideloaded(boolean sideloaded) {
        this.sideloaded = sideloaded;
    }

    public boolean getSideloaded() {
        return sideloaded;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Nullable
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isEmbedded() {
        return getEmbeddedTrackGroupIndex() != -1;
    }

    public int getEmbeddedTrackGroupIndex() {
        return embeddedTrackGroupIndex;
    }

    public void setEmbeddedTrackGroupIndex(int embeddedTrackGroupIndex) {
        this.embeddedTrackGroupIndex = embeddedTrackGroupIndex;
    }

    public String getLabel() {
        // The Format is null for tracks made with the no-argument constructor, and an empty label
        // or name is skipped so the next fallback is tried.
        if (format != null && format.label != null && !format.label.isEmpty()) {
            return format.label;
        } else if (name != null && !name.isEmpty()) {
            return name;
        } else if (language != null) {
            // For example, if fromString yields a French locale and LABEL_LOCALE is English, the
            // label is "French". With a null LABEL_LOCALE the name is rendered in the device's
            // default locale.
            Locale locale = LanguageUtils.fromString(language);
            Locale labelLocale = LABEL_LOCALE;
            return labelLocale == null ? locale.getDisplayLanguage() : locale.getDisplayLanguage(labelLocale);
        } else {
            return "Unknown";
        }
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return getLabel();
    }

    @Override
    public int hashCode() {
        // Each field is folded in with the usual multiplier of 31. The Format is left out,
        // matching equals, so equal tracks keep equal hash codes.
        int result = super.hashCode();
        result = 31 * result + (Boolean.valueOf(sideloaded)).hashCode();
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (originalLanguage != null ? originalLanguage.hashCode() : 0);
        result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (Integer.valueOf(embeddedTrackGroupIndex)).hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // The superclass comparison runs first, and the cast below then treats o as a
        // SubtitleTrack.
        if (!super.equals(o)) return false;

        SubtitleTrack that = (SubtitleTrack) o;
        // Util.areEqual counts two nulls as equal, so tracks with unset fields in the same places
        // can still match.
        return sideloaded == that.sideloaded
                && Util.areEqual(language, that.language)
                && Util.areEqual(originalLanguage, that.originalLanguage)
                && Util.areEqual(mimeType, that.mimeType)
                && Util.areEqual(name, that.name)
                && Util.areEqual(id, that.id)
                && Util.areEqual(url, that.url)
                && embeddedTrackGroupIndex == that.embeddedTrackGroupIndex;
    }
}
