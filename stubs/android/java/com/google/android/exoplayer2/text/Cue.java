// Stand-in for the forked ExoPlayer API (plain engine, no decoding): one subtitle cue (text or bitmap).
package com.google.android.exoplayer2.text;

import android.graphics.Bitmap;
import androidx.annotation.Nullable;

/**
 * Unlike ExoPlayer's Cue, this stub lacks alignment, anchor and line-type fields.
 */
public final class Cue {
  @Nullable public final CharSequence text;
  @Nullable public final Bitmap bitmap;
  public final float line;
  public final float position;
  public final float size;
  public final float bitmapHeight;

  public Cue(@Nullable CharSequence text) {
    this(text, null, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
  }

  public Cue(@Nullable CharSequence text, @Nullable Bitmap bitmap, float line, float position, float size,
      float bitmapHeight) {
    this.text = text;
    this.bitmap = bitmap;
    this.line = line;
    this.position = position;
    this.size = size;
    this.bitmapHeight = bitmapHeight;
  }
}
