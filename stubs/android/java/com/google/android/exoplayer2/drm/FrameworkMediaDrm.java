// Stand-in for the forked ExoPlayer API (plain engine, no decoding): ExoMediaDrm over the platform MediaDrm.
package com.google.android.exoplayer2.drm;

import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.MediaDrmException;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import androidx.annotation.Nullable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The uuid goes to MediaDrm unchanged, unlike ExoPlayer, which maps the ClearKey id to the common
 * PSSH id on older platform versions.
 */
public final class FrameworkMediaDrm implements ExoMediaDrm<FrameworkMediaCrypto> {
  private final MediaDrm mediaDrm;

  private FrameworkMediaDrm(UUID uuid) throws UnsupportedSchemeException {
    this.mediaDrm = new MediaDrm(uuid);
  }

  /** Nothing is decoded here, so forceUnsecuredDecoder changes nothing. */
  public static FrameworkMediaDrm newInstance(UUID uuid, boolean forceUnsecuredDecoder) throws UnsupportedDrmException {
    try {
      return new FrameworkMediaDrm(uuid);
    } catch (UnsupportedSchemeException e) {
      throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME, e);
    } catch (Exception e) {
      throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e);
    }
  }

  public void setOnEventListener(@Nullable OnEventListener<? super FrameworkMediaCrypto> listener) {
    mediaDrm.setOnEventListener(listener == null ? null
        : (drm, sessionId, event, extra, data) -> listener.onEvent(this, sessionId, event, extra, data));
  }

  public void setOnKeyStatusChangeListener(@Nullable OnKeyStatusChangeListener<? super FrameworkMediaCrypto> listener) {
    mediaDrm.setOnKeyStatusChangeListener(listener == null ? null
        : (drm, sessionId, keyInfo, hasNewUsableKey) -> {
          List<KeyStatus> statuses = new ArrayList<>();
          for (MediaDrm.KeyStatus status : keyInfo) {
            statuses.add(new KeyStatus(status.getStatusCode(), status.getKeyId()));
          }
          listener.onKeyStatusChange(this, sessionId, statuses, hasNewUsableKey);
        }, null);
  }

  public byte[] openSession() throws MediaDrmException {
    return mediaDrm.openSession();
  }

  public void closeSession(byte[] sessionId) {
    mediaDrm.closeSession(sessionId);
  }

  public KeyRequest getKeyRequest(byte[] scope, @Nullable List<DrmInitData.SchemeData> schemeDatas, int keyType,
      @Nullable HashMap<String, String> optionalParameters) throws NotProvisionedException {
    byte[] initData = null;
    String mimeType = null;
    if (schemeDatas != null && !schemeDatas.isEmpty()) {
      initData = schemeDatas.get(0).data;
      mimeType = schemeDatas.get(0).mimeType;
    }
    // Passes the first scheme data as is, unlike ExoPlayer, which chooses among several entries
    // and adapts the init data and MIME type for each scheme.
    MediaDrm.KeyRequest request = mediaDrm.getKeyRequest(scope, initData, mimeType, keyType, optionalParameters);
    return new KeyRequest(request.getData(), request.getDefaultUrl());
  }

  public byte[] provideKeyResponse(byte[] scope, byte[] response) throws NotProvisionedException, DeniedByServerException {
    return mediaDrm.provideKeyResponse(scope, response);
  }

  public ProvisionRequest getProvisionRequest() {
    MediaDrm.ProvisionRequest request = mediaDrm.getProvisionRequest();
    return new ProvisionRequest(request.getData(), request.getDefaultUrl());
  }

  public void provideProvisionResponse(byte[] response) throws DeniedByServerException {
    mediaDrm.provideProvisionResponse(response);
  }

  public Map<String, String> queryKeyStatus(byte[] sessionId) {
    return mediaDrm.queryKeyStatus(sessionId);
  }

  public void release() {
    mediaDrm.close();
  }

  public void restoreKeys(byte[] sessionId, byte[] keySetId) {
    mediaDrm.restoreKeys(sessionId, keySetId);
  }

  public String getPropertyString(String propertyName) {
    return mediaDrm.getPropertyString(propertyName);
  }

  public byte[] getPropertyByteArray(String propertyName) {
    return mediaDrm.getPropertyByteArray(propertyName);
  }

  public void setPropertyString(String propertyName, String value) {
    mediaDrm.setPropertyString(propertyName, value);
  }

  public void setPropertyByteArray(String propertyName, byte[] value) {
    mediaDrm.setPropertyByteArray(propertyName, value);
  }

  /**
   * initData is ignored and the crypto carries no uuid or session, unlike ExoPlayer, whose
   * FrameworkMediaCrypto holds both.
   */
  public FrameworkMediaCrypto createMediaCrypto(byte[] initData) {
    return new FrameworkMediaCrypto();
  }
}
