// Stand-in for the forked ExoPlayer API (plain engine, no decoding): RTP reception analytics events.
package com.google.android.exoplayer2.source.iptv.rtpinjection;

import android.net.Uri;

public interface RtpPacketAnalyticsListener {
  default void onTransferStart(Uri uri) {}

  default void onTransferReceived(RtpPacket rtpPacket) {}

  default void onTransferClose() {}

  default void onRtpPacketProcessFailure(RtpPacketProcessFailureType failureType) {}

  default void onPreTreatmentMissingRtpPackets(MissingRtpPacketSequence missingPacketSequence) {}

  default void onNoPacketReceivedSince(RtpPacket lastRtpPacket, long lastRtpPacketReceivedTimeMillis) {}

  default void onInjectRtpPacket(RtpPacket rtpPacket) {}

  default void onRtpPacketRecoveryError(long cycle, int sequenceNumber, String errorMessage, Object error) {}

  default void onUnusedInjectedRtpPacket(RtpPacket rtpPacket) {}

  default void onPacketConsiderateAsBefore(RtpPacket rtpPacket) {}

  default void onPostTreatmentMissingRtpPacket(int missingPacketSeq, long missingPacketCycle) {}

  default void onPostTreatmentMissingRtpPacket(int fromSeq, long fromCycle, int toSeq, long toCycle) {}
}
