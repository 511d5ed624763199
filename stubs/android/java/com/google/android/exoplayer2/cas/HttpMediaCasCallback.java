// Stand-in for the forked ExoPlayer API (plain engine, no decoding): posts CAS requests over HTTP.
package com.google.android.exoplayer2.cas;

import android.net.Uri;
import android.text.TextUtils;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public final class HttpMediaCasCallback implements MediaCasCallback {
  private final String defaultLicenseUrl;
  private final HttpDataSource.Factory dataSourceFactory;
  private final Map<String, String> keyRequestProperties = new HashMap<>();

  public HttpMediaCasCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
    this.defaultLicenseUrl = defaultLicenseUrl;
    this.dataSourceFactory = dataSourceFactory;
  }

  public void setKeyRequestProperty(String name, String value) {
    synchronized (keyRequestProperties) {
      keyRequestProperties.put(name, value);
    }
  }

  @Override
  public byte[] executeProvisionRequest(ExoMediaCas.ProvisionRequest request) throws Exception {
    return post(request.getDefaultUrl(), request.getData(), new HashMap<>());
  }

  @Override
  public byte[] executeKeyRequest(ExoMediaCas.KeyRequest request) throws Exception {
    String url = TextUtils.isEmpty(request.getLicenseServerUrl()) ? defaultLicenseUrl : request.getLicenseServerUrl();
    Map<String, String> properties = new HashMap<>();
    properties.put("Content-Type", "application/octet-stream");
    synchronized (keyRequestProperties) {
      properties.putAll(keyRequestProperties);
    }
    return post(url, request.getData(), properties);
  }

  private byte[] post(String url, byte[] body, Map<String, String> properties) throws Exception {
    HttpDataSource dataSource = dataSourceFactory.createDataSource();
    for (Map.Entry<String, String> property : properties.entrySet()) {
      dataSource.setRequestProperty(property.getKey(), property.getValue());
    }
    try {
      dataSource.open(new DataSpec(Uri.parse(url), body, 0, 0, -1, null, DataSpec.FLAG_ALLOW_GZIP));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int read;
      while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) out.write(buffer, 0, read);
      return out.toByteArray();
    } finally {
      dataSource.close();
    }
  }
}
