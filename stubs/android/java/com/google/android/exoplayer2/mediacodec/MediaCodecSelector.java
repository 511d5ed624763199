// Stand-in for the forked ExoPlayer API (plain engine, no decoding): picks decoders for a MIME type.
package com.google.android.exoplayer2.mediacodec;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import java.util.List;

public interface MediaCodecSelector {
  List<MediaCodecInfo> getDecoderInfos(String mimeType, @Nullable Format format, boolean requiresSecureDecoder,
      boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException;

  @Nullable
  MediaCodecInfo getPassthroughDecoderInfo() throws MediaCodecUtil.DecoderQueryException;
}
