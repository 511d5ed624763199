// Stand-in for the forked ExoPlayer API (plain engine, no decoding): where a received RTP packet sits against the last one.
package com.google.android.exoplayer2.source.iptv;

final class RelativePacketPosition {
  /** The wrap cycle of the packet's sequence number. */
  long packetSeqCycle;
  /** Whether the packet comes after the reference packet. */
  boolean after = true;

  @Override
  public String toString() {
    return "RelativePacketPosition{cycle=" + packetSeqCycle + ", after=" + after + "}";
  }
}
