// Stand-in for the forked ExoPlayer API (plain engine, no decoding): an HLS master playlist's renditions.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import java.util.List;

public final class HlsMasterPlaylist {

  /** An EXT-X-MEDIA rendition. */
  public static final class Rendition {
    @Nullable public final Uri url;
    public final Format format;

    public Rendition(@Nullable Uri url, Format format) {
      this.url = url;
      this.format = format;
    }
  }

  public final String baseUri;
  public final List<Rendition> subtitles;

  public HlsMasterPlaylist(String baseUri, List<Rendition> subtitles) {
    this.baseUri = baseUri;
    this.subtitles = subtitles;
  }
}
