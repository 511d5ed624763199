// Stand-in for the forked ExoPlayer API (plain engine, no decoding): receives metadata from the MetadataRenderer.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
  void onMetadata(Metadata metadata);
}
