// Stand-in for the forked ExoPlayer API (plain engine, no decoding): ExoMediaCas over the platform MediaCas.
package com.google.android.exoplayer2.cas;

import android.media.MediaCas;
import android.media.MediaCasException;
import androidx.annotation.Nullable;

public final class FrameworkMediaCas implements ExoMediaCas<FrameworkMediaDescrambler> {
  private final MediaCas mediaCas;

  private FrameworkMediaCas(int casSystemId) throws MediaCasException.UnsupportedCasException {
    mediaCas = new MediaCas(casSystemId);
  }

  public static FrameworkMediaCas newInstance(int casSystemId) throws UnsupportedCasException {
    try {
      return new FrameworkMediaCas(casSystemId);
    } catch (Exception e) {
      throw new UnsupportedCasException(e);
    }
  }

  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void setEventListener(@Nullable EventListener<? extends ExoMediaDescrambler> listener) {
    EventListener raw = listener;
    mediaCas.setEventListener(raw == null ? null
        : (cas, event, arg, data) -> raw.onEvent(this, event, arg, data), null);
  }

  @Override
  public void provision(String provisionString) throws MediaCasException {
    mediaCas.provision(provisionString);
  }

  @Override
  public MediaCas.Session openSession() throws MediaCasException {
    return mediaCas.openSession();
  }

  @Override
  public void sendEvent(int event, int arg, @Nullable byte[] data) throws MediaCasException {
    mediaCas.sendEvent(event, arg, data);
  }

  public void close() {
    mediaCas.close();
  }
}
