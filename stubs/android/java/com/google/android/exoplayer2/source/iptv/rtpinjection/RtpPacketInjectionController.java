// Stand-in for the forked ExoPlayer API (plain engine, no decoding): where missing RTP packets would be re-requested.
package com.google.android.exoplayer2.source.iptv.rtpinjection;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.source.iptv.RtpDataSource;

/**
 * No retransmission service is wired into this engine, so missing packets are only logged and
 * nothing is injected.
 */
public final class RtpPacketInjectionController {
  private static final RtpPacketInjectionController INSTANCE = new RtpPacketInjectionController();

  public static RtpPacketInjectionController getInstance() {
    return INSTANCE;
  }

  public void dispatchStart() {}

  public void setRtpDataSource(@Nullable RtpDataSource rtpDataSource) {}

  public void dispatchStop() {}

  public void dispatchMissingRtpPackets(MissingRtpPacketSequence sequence) {
    if (DebugConfig.DEBUG) android.util.Log.d("RtpInjection", "missing " + sequence);
  }

  public void dispatchNoPacketReceivedSince(RtpPacket lastPacket, long lastPacketReceivedMillis) {
    if (DebugConfig.DEBUG) android.util.Log.d("RtpInjection", "silent since " + lastPacketReceivedMillis);
  }
}
