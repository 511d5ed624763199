// Stand-in for the forked ExoPlayer API (plain engine, no decoding): IPTV (RTP/CAS) analytics events.
package com.google.android.exoplayer2.analytics;

import android.net.Uri;
import android.os.Handler;

public interface IptvAnalyticsListener {
  default void onCasError(String error) {}

  default void onCasEvent(int event, String data) {}

  default void onLicenceInfoUpdate(String name, long durationMs, String message) {}

  default void onCorruptedRtpPacket(String message, Uri uri) {}

  default void onMissingRtpPacket(int sequenceNumber) {}

  /** Calls the listener on its handler. */
  final class EventDispatcher {
    private final Handler handler;
    private final IptvAnalyticsListener listener;

    public EventDispatcher(Handler handler, IptvAnalyticsListener listener) {
      this.handler = handler;
      this.listener = listener;
    }

    public void onCasError(String error) {
      handler.post(() -> listener.onCasError(error));
    }

    public void onCasEvent(int event, String data) {
      handler.post(() -> listener.onCasEvent(event, data));
    }

    public void onLicenceInfoUpdate(String name, long durationMs, String message) {
      handler.post(() -> listener.onLicenceInfoUpdate(name, durationMs, message));
    }

    public void onCorruptedRtpPacket(String message, Uri uri) {
      handler.post(() -> listener.onCorruptedRtpPacket(message, uri));
    }

    public void onMissingRtpPacket(int sequenceNumber) {
      handler.post(() -> listener.onMissingRtpPacket(sequenceNumber));
    }
  }
}
