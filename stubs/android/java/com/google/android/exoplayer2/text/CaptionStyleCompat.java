// Stand-in for the forked ExoPlayer API (plain engine, no decoding): colours and typeface of captions.
package com.google.android.exoplayer2.text;

import android.graphics.Typeface;
import androidx.annotation.Nullable;

/**
 * Unlike ExoPlayer, this stub lacks DEFAULT, the EDGE_TYPE constants and createFromCaptionStyle.
 */
public final class CaptionStyleCompat {
  public final int foregroundColor;
  public final int backgroundColor;
  public final int windowColor;
  public final int edgeType;
  public final int edgeColor;
  @Nullable public final Typeface typeface;

  public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType,
      int edgeColor, @Nullable Typeface typeface) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.windowColor = windowColor;
    this.edgeType = edgeType;
    this.edgeColor = edgeColor;
    this.typeface = typeface;
  }
}
