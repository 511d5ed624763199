// Stand-in for the forked ExoPlayer API (plain engine, no decoding): CEA-708 format initialization data.
package com.google.android.exoplayer2.text.cea;

import java.util.Collections;
import java.util.List;

public final class Cea708InitializationData {
  private Cea708InitializationData() {}

  /** One byte: 1 if the service is easy-reader, else 0. */
  public static List<byte[]> buildData(boolean isWideAspectRatio) {
    return Collections.singletonList(new byte[] {(byte) (isWideAspectRatio ? 1 : 0)});
  }
}
