// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the metadata renderer; it reads no samples.
package com.google.android.exoplayer2.metadata;

import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

public final class MetadataRenderer extends BaseRenderer {
  /** Metadata would go to the output; no samples are read here, so none does. */
  public MetadataRenderer(MetadataOutput output, @Nullable Looper outputLooper) {
    super(C.TRACK_TYPE_METADATA);
  }

  /** Handles the metadata formats this engine knows: ID3, emsg and SCTE-35. */
  @Override
  public int supportsFormat(Format format) {
    String mimeType = format.sampleMimeType;
    return "application/id3".equals(mimeType) || "application/x-emsg".equals(mimeType)
        || "application/x-scte35".equals(mimeType) ? FORMAT_HANDLED : FORMAT_UNSUPPORTED_TYPE;
  }
}
