/*
 * Holds an immutable subtitle style whose values come from a Builder, which starts from the
 * defaults or from an existing style and sets each colour and the edge type together with its
 * force flag. Styles are passed around as Parcelables: writeToParcel writes the fields in a fixed
 * order, and fromParcel reads them back in the same order into a fresh Builder. The typeface
 * survives the round trip only as its style, so a custom family comes back as the default typeface
 * in that style.
 */
package com.branovex.android.subtitles;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A user style for subtitles: colours, edge, font size and typeface. Each colour and the edge
 * type can be forced, i.e. applied over the styles of the subtitles themselves; otherwise it only
 * applies where the subtitles define none.
 */
public final class SubtitlesStyle implements Parcelable {

    /**
     * Defaults used by a new Builder and by observers when no style is given: white text on black,
     * a transparent window and no edge.
     */
    public static final int DEFAULT_FOREGROUND_COLOR = Color.WHITE;
    public static final int DEFAULT_BACKGROUND_COLOR = Color.BLACK;
    public static final int DEFAULT_WINDOW_COLOR = Color.TRANSPARENT;
    public static final int DEFAULT_EDGE_COLOR = Color.WHITE;
    /**
     * 0 none, 1 outline, 2 drop shadow, 3 raised, 4 depressed.
     */
    public static final int DEFAULT_EDGE_TYPE = 0;
    public static final Typeface DEFAULT_TYPEFACE = Typeface.DEFAULT;

    public final int foregroundColor;
    public final boolean forceForegroundColor;
    public final int backgroundColor;
    public final boolean forceBackgroundColor;
    public final int windowColor;
    public final boolean forceWindowColor;
    public final int edgeColor;
    public final boolean forceEdgeColor;
    public final int edgeType;
    public final boolean forceEdgeType;
    /**
     * Factor on the default font size.
     */
    public final float fontScale;
    /**
     * Never null: the builder substitutes DEFAULT_TYPEFACE when none is set, and hasTypeface tells
     * the two cases apart.
     */
    @NonNull
    public final Typeface typeface;
    /**
     * Whether the typeface was set and replaces the fonts of the subtitles.
     */
    public final boolean hasTypeface;

    /**
     * Copies every builder field, so later changes to the builder do not affect a style already
     * built.
     */
    private SubtitlesStyle(@NonNull Builder b) {
        foregroundColor = b.foregroundColor;
        forceForegroundColor = b.forceForegroundColor;
        backgroundColor = b.backgroundColor;
        forceBackgroundColor = b.forceBackgroundColor;
        windowColor = b.windowColor;
        forceWindowColor = b.forceWindowColor;
        edgeColor = b.edgeColor;
        forceEdgeColor = b.forceEdgeColor;
        edgeType = b.edgeType;
        forceEdgeType = b.forceEdgeType;
        fontScale = b.fontScale;
        typeface = b.typeface;
        hasTypeface = b.hasTypeface;
    }

    /**
     * The order of writes here must match the order of reads in fromParcel exactly; booleans are
     * written as the ints 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(foregroundColor);
        dest.writeInt(forceForegroundColor ? 1 : 0);
        dest.writeInt(backgroundColor);
        dest.writeInt(forceBackgroundColor ? 1 : 0);
        dest.writeInt(windowColor);
        dest.writeInt(forceWindowColor ? 1 : 0);
        dest.writeInt(edgeColor);
        dest.writeInt(forceEdgeColor ? 1 : 0);
        dest.writeInt(edgeType);
        dest.writeInt(forceEdgeType ? 1 : 0);
        dest.writeFloat(fontScale);
        // A typeface cannot be parcelled; its style (bold, italic) travels, the family does not.
        dest.writeInt(typeface.getStyle());
        dest.writeInt(hasTypeface ? 1 : 0);
    }

    /**
     * Starts from a defaults builder and overwrites every field, so the force value passed to the
     * constructor has no effect. A bold custom typeface comes back as
     * Typeface.defaultFromStyle(BOLD), with hasTypeface still true.
     */
    private static SubtitlesStyle fromParcel(Parcel in) {
        Builder b = new Builder(null, false);
        b.foregroundColor = in.readInt();
        b.forceForegroundColor = in.readInt() != 0;
        b.backgroundColor = in.readInt();
        b.forceBackgroundColor = in.readInt() != 0;
        b.windowColor = in.readInt();
        b.forceWindowColor = in.readInt() != 0;
        b.edgeColor = in.readInt();
        b.forceEdgeColor = in.readInt() != 0;
        b.edgeType = in.readInt();
        b.forceEdgeType = in.readInt() != 0;
        b.fontScale = in.readFloat();
        b.typeface = Typeface.defaultFromStyle(in.readInt());
        b.hasTypeface = in.readInt() != 0;
        return b.get();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so that Android can recreate styles from a Parcel.
     */
    public static final Creator<SubtitlesStyle> CREATOR = new Creator<SubtitlesStyle>() {
        @Override
        public SubtitlesStyle createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public SubtitlesStyle[] newArray(int size) {
            return new SubtitlesStyle[size];
        }
    };

    /**
     * Colours print as unpadded hex, so opaque white shows as ffffffff and transparent as 0; the
     * typeface prints as its style number, or none.
     */
    @Override
    public String toString() {
        return "SubtitlesStyle{foreground=" + Integer.toHexString(foregroundColor)
                + ", background=" + Integer.toHexString(backgroundColor)
                + ", window=" + Integer.toHexString(windowColor)
                + ", edge=" + Integer.toHexString(edgeColor) + "/" + edgeType
                + ", fontScale=" + fontScale + ", typeface=" + (hasTypeface ? typeface.getStyle() : "none") + "}";
    }

    /**
     * Builder for a {@link SubtitlesStyle}.
     */
    public static class Builder {
        /**
         * Field defaults match the DEFAULT_ constants, with a font scale of 1 and no typeface; the
         * constructor then sets every force flag from its argument.
         */
        private int foregroundColor = DEFAULT_FOREGROUND_COLOR;
        private boolean forceForegroundColor;
        private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
        private boolean forceBackgroundColor;
        private int windowColor = DEFAULT_WINDOW_COLOR;
        private boolean forceWindowColor;
        private int edgeColor = DEFAULT_EDGE_COLOR;
        private boolean forceEdgeColor;
        private int edgeType = DEFAULT_EDGE_TYPE;
        private boolean forceEdgeType;
        private float fontScale = 1.0f;
        @NonNull
        private Typeface typeface = DEFAULT_TYPEFACE;
        private boolean hasTypeface;

        /**
         * Copies the values of the base but not its force flags: every force flag takes the force
         * argument instead, so a base with a forced foreground and force false yields an unforced
         * one.
         */
        private Builder(@Nullable SubtitlesStyle base, boolean force) {
            if (base != null) {
                foregroundColor = base.foregroundColor;
                backgroundColor = base.backgroundColor;
                windowColor = base.windowColor;
                edgeColor = base.edgeColor;
                edgeType = base.edgeType;
                fontScale = base.fontScale;
                typeface = base.typeface;
                hasTypeface = base.hasTypeface;
            }
            forceForegroundColor = force;
            forceBackgroundColor = force;
            forceWindowColor = force;
            forceEdgeColor = force;
            forceEdgeType = force;
        }

        /**
         * Starts from the given style, or the defaults when null; {@code force} is the initial
         * force flag of every colour and of the edge type.
         */
        @NonNull
        public static Builder create(@Nullable SubtitlesStyle base, boolean force) {
            return new Builder(base, force);
        }

        /**
         * Each setter replaces both the value and its force flag, and returns the builder for
         * chaining.
         */
        public Builder foregroundColor(int color, boolean force) {
            foregroundColor = color;
            forceForegroundColor = force;
            return this;
        }

        public Builder backgroundColor(int color, boolean force) {
            backgroundColor = color;
            forceBackgroundColor = force;
            return this;
        }

        public Builder windowColor(int color, boolean force) {
            windowColor = color;
            forceWindowColor = force;
            return this;
        }

        public Builder edgeColor(int color, boolean force) {
            edgeColor = color;
            forceEdgeColor = force;
            return this;
        }

        public Builder edgeType(int type, boolean force) {
            edgeType = type;
            forceEdgeType = force;
            return this;
        }

        /**
         * Not range-checked; ExoSubtitlesStyleObserver multiplies its default text fraction by
         * this value, so 2 doubles the size.
         */
        public Builder fontScale(float fontScale) {
            this.fontScale = fontScale;
            return this;
        }

        /**
         * Sets the typeface that replaces the fonts of the subtitles; null clears it.
         */
        public Builder typeface(@Nullable Typeface typeface) {
            // A null typeface stores DEFAULT_TYPEFACE, so the field stays non-null, and it clears
            // hasTypeface.
            this.typeface = typeface != null ? typeface : DEFAULT_TYPEFACE;
            this.hasTypeface = typeface != null;
            return this;
        }

        /**
         * May be called repeatedly; each call returns a new style built from the current builder
         * values.
         */
        public SubtitlesStyle get() {
            return new SubtitlesStyle(this);
        }
    }
}
