// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a DASH UTCTiming element.
package com.google.android.exoplayer2.source.dash.manifest;

public final class UtcTimingElement {
  public final String schemeIdUri;
  public final String value;

  public UtcTimingElement(String schemeIdUri, String value) {
    this.schemeIdUri = schemeIdUri;
    this.value = value;
  }
}
