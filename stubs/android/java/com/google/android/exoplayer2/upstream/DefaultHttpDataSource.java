// Stand-in for the forked ExoPlayer API (plain engine, no decoding): HTTP(S) reads with HttpURLConnection.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import androidx.annotation.Nullable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class DefaultHttpDataSource implements HttpDataSource {
  public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
  public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8000;
  private static final int MAX_REDIRECTS = 20;

  private final String userAgent;
  private final int connectTimeoutMillis;
  private final int readTimeoutMillis;
  private final boolean allowCrossProtocolRedirects;
  @Nullable private final Map<String, String> defaultRequestProperties;
  @Nullable private final SSLSocketFactory sslSocketFactory;
  private final Map<String, String> requestProperties = new HashMap<>();
  private final List<TransferListener> transferListeners = new ArrayList<>();
  @Nullable private HttpRedirectListener redirectListener;

  @Nullable private DataSpec dataSpec;
  @Nullable private HttpURLConnection connection;
  @Nullable private InputStream inputStream;
  private boolean opened;
  private int responseCode = -1;
  private long bytesToRead;
  private long bytesRead;

  public DefaultHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
      boolean allowCrossProtocolRedirects, @Nullable Map<String, String> defaultRequestProperties,
      @Nullable SSLSocketFactory sslSocketFactory) {
    this.userAgent = userAgent;
    this.connectTimeoutMillis = connectTimeoutMillis;
    this.readTimeoutMillis = readTimeoutMillis;
    this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    this.defaultRequestProperties = defaultRequestProperties;
    this.sslSocketFactory = sslSocketFactory;
  }

  @Override
  public void addTransferListener(@Nullable TransferListener transferListener) {
    if (transferListener != null && !transferListeners.contains(transferListener)) {
      transferListeners.add(transferListener);
    }
  }

  @Override
  public void setRequestProperty(String name, String value) {
    synchronized (requestProperties) {
      requestProperties.put(name, value);
    }
  }

  @Override
  public void clearRequestProperty(String name) {
    synchronized (requestProperties) {
      requestProperties.remove(name);
    }
  }

  @Override
  public void clearAllRequestProperties() {
    synchronized (requestProperties) {
      requestProperties.clear();
    }
  }

  @Override
  public void setRedirectListener(@Nullable HttpRedirectListener redirectListener) {
    this.redirectListener = redirectListener;
  }

  @Override
  @Nullable
  public Uri getUri() {
    return connection == null ? null : Uri.parse(connection.getURL().toString());
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return connection == null ? Collections.emptyMap() : connection.getHeaderFields();
  }

  @Override
  public int getResponseCode() {
    return responseCode;
  }

  @Override
  public long open(DataSpec dataSpec) throws HttpDataSourceException {
    this.dataSpec = dataSpec;
    bytesRead = 0;
    responseCode = -1;
    for (TransferListener listener : transferListeners) listener.onTransferInitializing(this, dataSpec, true);
    try {
      connection = makeConnection(dataSpec);
      responseCode = connection.getResponseCode();
    } catch (IOException e) {
      closeConnectionQuietly();
      throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri, e, dataSpec,
          HttpDataSourceException.TYPE_OPEN);
    }
    if (responseCode < 200 || responseCode > 299) {
      Map<String, List<String>> headers = connection.getHeaderFields();
      closeConnectionQuietly();
      throw new InvalidResponseCodeException(responseCode, headers, dataSpec);
    }
    // Only the Content-Length header counts here; ExoPlayer also reads Content-Range, so its
    // length for a partial response can differ.
    long contentLength = connection.getContentLengthLong();
    long skip = responseCode == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
    if (dataSpec.length != -1) {
      bytesToRead = dataSpec.length;
    } else {
      bytesToRead = contentLength == -1 ? -1 : contentLength - skip;
    }
    try {
      inputStream = connection.getInputStream();
      // A single skip call must skip the whole offset or opening fails; ExoPlayer instead reads
      // and discards bytes until the offset is reached.
      if (skip > 0 && inputStream.skip(skip) != skip) throw new IOException("Could not skip to " + skip);
    } catch (IOException e) {
      closeConnectionQuietly();
      throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
    }
    opened = true;
    for (TransferListener listener : transferListeners) listener.onTransferStart(this, dataSpec, true);
    return bytesToRead;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
    if (readLength == 0) return 0;
    if (bytesToRead != -1) {
      long remaining = bytesToRead - bytesRead;
      if (remaining == 0) return -1;
      readLength = (int) Math.min(readLength, remaining);
    }
    int read;
    try {
      read = inputStream.read(buffer, offset, readLength);
    } catch (IOException e) {
      throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
    }
    // End of input gives -1 here even when bytes are still expected; ExoPlayer throws EOFException
    // when the length was known.
    if (read == -1) return -1;
    bytesRead += read;
    for (TransferListener listener : transferListeners) listener.onBytesTransferred(this, dataSpec, true, read);
    return read;
  }

  @Override
  public void close() throws HttpDataSourceException {
    try {
      if (inputStream != null) inputStream.close();
    } catch (IOException e) {
      throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_CLOSE);
    } finally {
      inputStream = null;
      closeConnectionQuietly();
      if (opened) {
        opened = false;
        for (TransferListener listener : transferListeners) listener.onTransferEnd(this, dataSpec, true);
      }
    }
  }

  @Nullable
  protected final HttpURLConnection getConnection() {
    return connection;
  }

  /** Bytes still to read, or -1 if the length is unknown. */
  protected final long bytesRemaining() {
    return bytesToRead == -1 ? -1 : bytesToRead - bytesRead;
  }

  /** Tells the redirect listener, if any, that a request moved to another URL. */
  protected void onRedirect(int responseCode, URL originalUrl, URL redirectUrl) {
    HttpRedirectListener listener = redirectListener;
    if (listener != null) listener.onRedirect(responseCode, originalUrl, redirectUrl);
  }

  private HttpURLConnection makeConnection(DataSpec dataSpec) throws IOException {
    URL url = new URL(dataSpec.uri.toString());
    byte[] body = dataSpec.httpBody;
    // Redirects are followed by hand here and reported to the listener; ExoPlayer, when
    // cross-protocol redirects are not allowed, lets the connection follow them itself.
    for (int redirects = 0; redirects <= MAX_REDIRECTS; redirects++) {
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      if (connection instanceof HttpsURLConnection && sslSocketFactory != null) {
        ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
      }
      connection.setConnectTimeout(connectTimeoutMillis);
      connection.setReadTimeout(readTimeoutMillis);
      connection.setInstanceFollowRedirects(false);
      if (defaultRequestProperties != null) {
        for (Map.Entry<String, String> entry : defaultRequestProperties.entrySet()) {
          connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
      }
      synchronized (requestProperties) {
        for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
          connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
      }
      if (dataSpec.absoluteStreamPosition != 0 || dataSpec.length != -1) {
        String range = "bytes=" + dataSpec.absoluteStreamPosition + "-";
        if (dataSpec.length != -1) range += (dataSpec.absoluteStreamPosition + dataSpec.length - 1);
        connection.setRequestProperty("Range", range);
      }
      connection.setRequestProperty("User-Agent", userAgent);
      if ((dataSpec.flags & DataSpec.FLAG_ALLOW_GZIP) == 0) {
        connection.setRequestProperty("Accept-Encoding", "identity");
      }
      if (body != null) {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(body.length);
        connection.connect();
        try (OutputStream os = connection.getOutputStream()) {
          os.write(body);
        }
      } else {
        connection.connect();
      }
      int code = connection.getResponseCode();
      boolean redirect = code == 300 || code == 301 || code == 302 || code == 303
          || (body == null && (code == 307 || code == 308));
      if (!redirect) return connection;
      String location = connection.getHeaderField("Location");
      connection.disconnect();
      if (location == null) throw new ProtocolException("Null location redirect");
      URL next = new URL(url, location);
      String protocol = next.getProtocol();
      if (!"https".equals(protocol) && !"http".equals(protocol)) {
        throw new ProtocolException("Unsupported protocol redirect: " + protocol);
      }
      if (!allowCrossProtocolRedirects && !protocol.equals(url.getProtocol())) {
        throw new ProtocolException("Disallowed cross-protocol redirect (" + url.getProtocol() + " to " + protocol + ")");
      }
      onRedirect(code, url, next);
      url = next;
      if (code != 307 && code != 308) body = null;
    }
    throw new NoRouteToHostException("Too many redirects: " + MAX_REDIRECTS);
  }

  private void closeConnectionQuietly() {
    if (connection != null) {
      connection.disconnect();
      connection = null;
    }
  }
}
