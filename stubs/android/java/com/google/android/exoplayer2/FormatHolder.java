// Stand-in for the forked ExoPlayer API (plain engine, no decoding): holds a format read from a stream.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

public final class FormatHolder {
  @Nullable public Format format;
}
