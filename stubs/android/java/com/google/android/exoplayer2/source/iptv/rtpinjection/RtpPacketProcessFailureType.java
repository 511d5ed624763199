// Stand-in for the forked ExoPlayer API (plain engine, no decoding): why an RTP packet was rejected.
package com.google.android.exoplayer2.source.iptv.rtpinjection;

public enum RtpPacketProcessFailureType {
  PACKET_LENGTH_TOO_SHORT,
  BAD_RTP_VERSION,
  PACKET_LENGTH_WITH_EXTENSION_TOO_SHORT
}
