// Stand-in for the forked ExoPlayer API (plain engine, no decoding): performs CAS provisioning and licence requests.
package com.google.android.exoplayer2.cas;

public interface MediaCasCallback {
  byte[] executeProvisionRequest(ExoMediaCas.ProvisionRequest request) throws Exception;

  byte[] executeKeyRequest(ExoMediaCas.KeyRequest request) throws Exception;
}
