// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the manifest of an HLS source.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;

public final class HlsManifest {
  public final HlsMasterPlaylist masterPlaylist;

  public HlsManifest(HlsMasterPlaylist masterPlaylist) {
    this.masterPlaylist = masterPlaylist;
  }
}
