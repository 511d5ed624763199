// Stand-in for the forked ExoPlayer API (plain engine, no decoding): calls an RtpPacketAnalyticsListener on its handler.
package com.google.android.exoplayer2.source.iptv.rtpinjection;

import android.net.Uri;
import android.os.Handler;

public final class RtpPacketAnalyticsDispatcher {
  private final Handler handler;
  private final RtpPacketAnalyticsListener listener;

  public RtpPacketAnalyticsDispatcher(Handler handler, RtpPacketAnalyticsListener listener) {
    this.handler = handler;
    this.listener = listener;
  }

  public void onTransferStart(Uri uri) {
    handler.post(() -> listener.onTransferStart(uri));
  }

  public void onTransferReceived(RtpPacket rtpPacket) {
    handler.post(() -> listener.onTransferReceived(rtpPacket));
  }

  public void onTransferClose() {
    handler.post(listener::onTransferClose);
  }

  public void onRtpPacketProcessFailure(RtpPacketProcessFailureType failureType) {
    handler.post(() -> listener.onRtpPacketProcessFailure(failureType));
  }

  public void onPreTreatmentMissingRtpPackets(MissingRtpPacketSequence sequence) {
    handler.post(() -> listener.onPreTreatmentMissingRtpPackets(sequence));
  }

  public void onNoPacketReceivedSince(RtpPacket lastRtpPacket, long lastReceivedTimeMillis) {
    handler.post(() -> listener.onNoPacketReceivedSince(lastRtpPacket, lastReceivedTimeMillis));
  }

  public void onInjectRtpPacket(RtpPacket rtpPacket) {
    handler.post(() -> listener.onInjectRtpPacket(rtpPacket));
  }

  public void onRtpPacketRecoveryError(long cycle, int sequenceNumber, String errorMessage, Object error) {
    handler.post(() -> listener.onRtpPacketRecoveryError(cycle, sequenceNumber, errorMessage, error));
  }

  public void onUnusedInjectedRtpPacket(RtpPacket rtpPacket) {
    handler.post(() -> listener.onUnusedInjectedRtpPacket(rtpPacket));
  }

  public void onPacketConsiderateAsBefore(RtpPacket rtpPacket) {
    handler.post(() -> listener.onPacketConsiderateAsBefore(rtpPacket));
  }

  public void onPostTreatmentMissingRtpPacket(int missingPacketSeq, long missingPacketCycle) {
    handler.post(() -> listener.onPostTreatmentMissingRtpPacket(missingPacketSeq, missingPacketCycle));
  }

  public void onPostTreatmentMissingRtpPacket(int fromSeq, long fromCycle, int toSeq, long toCycle) {
    handler.post(() -> listener.onPostTreatmentMissingRtpPacket(fromSeq, fromCycle, toSeq, toCycle));
  }
}
