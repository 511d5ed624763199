// Stand-in for the forked ExoPlayer API (plain engine, no decoding): shared code of the local stream sources.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import androidx.annotation.Nullable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

abstract class StreamDataSource implements DataSource {
  private final List<TransferListener> listeners = new ArrayList<>();
  @Nullable private DataSpec dataSpec;
  @Nullable private InputStream inputStream;
  private long bytesRemaining;

  /** Opens the stream for the URI, positioned at its start. */
  protected abstract InputStream openStream(Uri uri) throws IOException;

  @Override
  public void addTransferListener(@Nullable TransferListener transferListener) {
    if (transferListener != null) listeners.add(transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    this.dataSpec = dataSpec;
    for (TransferListener listener : listeners) listener.onTransferInitializing(this, dataSpec, false);
    inputStream = openStream(dataSpec.uri);
    if (inputStream.skip(dataSpec.position) < dataSpec.position) throw new IOException("Position past end");
    bytesRemaining = dataSpec.length;
    for (TransferListener listener : listeners) listener.onTransferStart(this, dataSpec, false);
    // Returns the requested length unchanged, so an unbounded read gives -1 here, whereas
    // ExoPlayer's file and asset sources return the bytes left after the position.
    return dataSpec.length;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    if (bytesRemaining == 0) return -1;
    if (bytesRemaining > 0) readLength = (int) Math.min(readLength, bytesRemaining);
    int read = inputStream.read(buffer, offset, readLength);
    if (read == -1) return -1;
    if (bytesRemaining > 0) bytesRemaining -= read;
    for (TransferListener listener : listeners) listener.onBytesTransferred(this, dataSpec, false, read);
    return read;
  }

  @Override
  @Nullable
  public Uri getUri() {
    return dataSpec == null ? null : dataSpec.uri;
  }

  @Override
  public void close() throws IOException {
    try {
      if (inputStream != null) inputStream.close();
    } finally {
      if (inputStream != null) {
        for (TransferListener listener : listeners) listener.onTransferEnd(this, dataSpec, false);
      }
      inputStream = null;
      dataSpec = null;
    }
  }
}
