/*
 * Describes one audio track, built either from a bitrate alone or from an ExoPlayer Format whose
 * id, language, label and MIME type seed the mutable fields. The format and bitrate are fixed at
 * construction; setters can overwrite the other fields later. equals and hashCode use the bitrate
 * and the mutable fields, not the format.
 */
package com.branovex.android.player.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.drm.Drm;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.util.Util;

/**
 * Audio track model.
 */
public class AudioTrack extends Track {

    /**
     * Null when the bitrate-only constructor was used; getSelectionFlags and getDrmInitData then
     * fall back to 0 and null.
     */
    @Nullable
    private final Format format;
    private final int bitrate;
    @Nullable
    private String id;
    @Nullable
    private String language;
    @Nullable
    private String name;
    @Nullable
    private String mimeType;
    @Nullable
    private Drm drm;

    /**
     * @param bitrate the bitrate in bits per second, or -1 if unknown
     */
    public AudioTrack(int bitrate) {
        this.format = null;
        this.bitrate = bitrate;
    }

    /**
     * Takes id, language, label and MIME type from the format; a bitrate of -1 takes the bitrate
     * of the format too.
     */
    public AudioTrack(int bitrate, @NonNull Format format) {
        this.format = format;
        // Only -1 means unknown: a bitrate of -1 with a format bitrate of 128000 gives 128000,
        // while 0 or any other value is kept as given.
        this.bitrate = bitrate == -1 ? format.bitrate : bitrate;
        this.id = format.id;
        this.language = format.language;
        this.name = format.label;
        this.mimeType = format.sampleMimeType;
    }

    @Nullable
    public Format getFormat() {
        return format;
    }

    public int getBitrate() {
        return bitrate;
    }

    @Nullable
    public String getId() {
        return id;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    public void setLanguage(@Nullable String language) {
        this.language = language;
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

    public void setMimeType(@Nullable String mimeType) {
        this.mimeType = mimeType;
    }

    @Nullable
    public Drm getDrm() {
        return drm;
    }

    public void setDrm(@Nullable Drm drm) {
        this.drm = drm;
    }

    /**
     * The selection flags of the format (e.g. default), 0 without a format.
     */
    public int getSelectionFlags() {
        return format != null ? format.selectionFlags : 0;
    }

    @Nullable
    public DrmInitData getDrmInitData() {
        return format != null ? format.drmInitData : null;
    }

    @Override
    public String toString() {
        // Falls back from name to language to the id; with both null and id "a2" it shows Audio
        // a2, and with a null id it shows Audio null.
        return name != null ? name : (language != null ? language : "Audio " + id);
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash, then folds each field in with the factor 31; null
        // fields add 0.
        int result = super.hashCode();
        result = 31 * result + bitrate;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
        result = 31 * result + (drm != null ? drm.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        AudioTrack that = (AudioTrack) o;
        // The DRM is compared by reference, so two distinct but equal Drm objects make the tracks
        // unequal.
        return bitrate == that.bitrate
                && Util.areEqual(id, that.id)
                && Util.areEqual(language, that.language)
                && Util.areEqual(name, that.name)
                && Util.areEqual(mimeType, that.mimeType)
                && drm == that.drm;
    }
}
