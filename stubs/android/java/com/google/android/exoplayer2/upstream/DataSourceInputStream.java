// Stand-in for the forked ExoPlayer API (plain engine, no decoding): an InputStream over a DataSource.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;

public final class DataSourceInputStream extends InputStream {
  private final DataSource dataSource;
  private final DataSpec dataSpec;
  private final byte[] singleByte = new byte[1];
  private boolean opened;
  private boolean closed;

  public DataSourceInputStream(DataSource dataSource, DataSpec dataSpec) {
    this.dataSource = dataSource;
    this.dataSpec = dataSpec;
  }

  /** Opens the source; reading opens it too if this was not called. */
  public void open() throws IOException {
    if (!opened) {
      dataSource.open(dataSpec);
      opened = true;
    }
  }

  @Override
  public int read() throws IOException {
    return read(singleByte, 0, 1) == -1 ? -1 : singleByte[0] & 0xFF;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    if (closed) throw new IOException("Stream closed");
    open();
    return dataSource.read(buffer, offset, length);
  }

  @Override
  public void close() throws IOException {
    if (!closed) {
      dataSource.close();
      closed = true;
    }
  }
}
