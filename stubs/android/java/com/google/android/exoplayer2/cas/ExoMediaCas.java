// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a MediaCas and its requests and events.
package com.google.android.exoplayer2.cas;

import android.media.MediaCas;
import android.media.MediaCasException;
import androidx.annotation.Nullable;

public interface ExoMediaCas<T extends ExoMediaDescrambler> {

  /** Receives the CA plugin's events. */
  interface EventListener<T extends ExoMediaDescrambler> {
    void onEvent(ExoMediaCas<? extends T> source, int event, int arg, @Nullable byte[] data);
  }

  /** A licence request for the licence server. */
  final class KeyRequest {
    private final byte[] data;
    @Nullable private final String licenseServerUrl;

    public KeyRequest(byte[] data, @Nullable String licenseServerUrl) {
      this.data = data;
      this.licenseServerUrl = licenseServerUrl;
    }

    public byte[] getData() {
      return data;
    }

    @Nullable
    public String getLicenseServerUrl() {
      return licenseServerUrl;
    }
  }

  /** A provisioning request for the provisioning server. */
  final class ProvisionRequest {
    private final byte[] data;
    private final String defaultUrl;

    public ProvisionRequest(byte[] data, String defaultUrl) {
      this.data = data;
      this.defaultUrl = defaultUrl;
    }

    public byte[] getData() {
      return data;
    }

    public String getDefaultUrl() {
      return defaultUrl;
    }
  }

  void setEventListener(@Nullable EventListener<? extends ExoMediaDescrambler> listener);

  void provision(String provisionString) throws MediaCasException;

  MediaCas.Session openSession() throws MediaCasException;

  void sendEvent(int event, int arg, @Nullable byte[] data) throws MediaCasException;
}
