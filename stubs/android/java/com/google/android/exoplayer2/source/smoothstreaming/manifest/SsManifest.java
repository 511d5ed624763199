// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a parsed SmoothStreaming manifest.
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.FilterableManifest;
import java.util.List;
import java.util.UUID;

public class SsManifest implements FilterableManifest<SsManifest> {

  /** The content protection of the presentation. */
  public static class ProtectionElement {
    public final UUID uuid;
    /** A pssh box wrapping the protection header. */
    public final byte[] data;

    public ProtectionElement(UUID uuid, byte[] data) {
      this.uuid = uuid;
      this.data = data;
    }
  }

  /** One StreamIndex: a track group with its chunks. */
  public static class StreamElement {
    public final Format[] formats;
    private final String baseUri;
    private final String chunkTemplate;
    /** Chunk start times in the stream's timescale. */
    private final List<Long> chunkStartTimes;

    public StreamElement(String baseUri, String chunkTemplate, Format[] formats, List<Long> chunkStartTimes) {
      this.baseUri = baseUri;
      this.chunkTemplate = chunkTemplate;
      this.formats = formats;
      this.chunkStartTimes = chunkStartTimes;
    }

    /** The URI of a chunk of a track, from the stream's Url template. */
    public Uri buildRequestUri(int track, int chunkIndex) {
      String chunkUrl = chunkTemplate
          .replace("{bitrate}", Integer.toString(formats[track].bitrate))
          .replace("{Bitrate}", Integer.toString(formats[track].bitrate))
          .replace("{start time}", chunkStartTimes.get(chunkIndex).toString())
          .replace("{start_time}", chunkStartTimes.get(chunkIndex).toString());
      return Uri.parse(baseUri.substring(0, baseUri.lastIndexOf('/') + 1) + chunkUrl);
    }
  }

  public final boolean isLive;
  @Nullable public final ProtectionElement protectionElement;
  public final StreamElement[] streamElements;
  /** The duration in microseconds, or TIME_UNSET. */
  public final long durationUs;

  public SsManifest(long timescale, long duration, boolean isLive, @Nullable ProtectionElement protectionElement,
      StreamElement[] streamElements) {
    this.isLive = isLive;
    this.protectionElement = protectionElement;
    this.streamElements = streamElements;
    this.durationUs = duration == 0 ? C.TIME_UNSET : duration * C.MICROS_PER_SECOND / timescale;
  }
}
