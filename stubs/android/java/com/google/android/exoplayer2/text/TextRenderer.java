// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the text renderer; it reads no samples.
package com.google.android.exoplayer2.text;

import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

public final class TextRenderer extends BaseRenderer {
  private final SubtitleDecoderFactory decoderFactory;

  /**
   * The output and its looper are ignored here; ExoPlayer's renderer sends decoded cues to them.
   */
  public TextRenderer(TextOutput output, @Nullable Looper outputLooper, SubtitleDecoderFactory decoderFactory) {
    super(C.TRACK_TYPE_TEXT);
    this.decoderFactory = decoderFactory;
  }

  @Override
  public int supportsFormat(Format format) {
    if (decoderFactory.supportsFormat(format)) return FORMAT_HANDLED;
    return MimeTypes.isText(format.sampleMimeType) ? FORMAT_UNSUPPORTED_SUBTYPE : FORMAT_UNSUPPORTED_TYPE;
  }
}
