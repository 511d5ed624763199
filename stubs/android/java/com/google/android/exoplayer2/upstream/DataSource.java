// Stand-in for the forked ExoPlayer API (plain engine, no decoding): reads the bytes a DataSpec names.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import androidx.annotation.Nullable;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface DataSource {

  /** Creates data sources. */
  interface Factory {
    DataSource createDataSource();
  }

  void addTransferListener(TransferListener transferListener);

  /** Opens the source; returns the number of bytes that can be read, or -1 if unknown. */
  long open(DataSpec dataSpec) throws IOException;

  /** Reads up to readLength bytes; returns -1 at the end of the data. */
  int read(byte[] buffer, int offset, int readLength) throws IOException;

  @Nullable
  Uri getUri();

  default Map<String, List<String>> getResponseHeaders() {
    return Collections.emptyMap();
  }

  /** The HTTP response code of the last open, or -1 where there is none. */
  default int getResponseCode() {
    return -1;
  }

  void close() throws IOException;
}
