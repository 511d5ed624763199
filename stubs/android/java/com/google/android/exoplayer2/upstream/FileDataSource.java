// Stand-in for the forked ExoPlayer API (plain engine, no decoding): reads local files.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileDataSource extends StreamDataSource {

  /** Creates FileDataSources. */
  public static final class Factory implements DataSource.Factory {
    @Override
    public DataSource createDataSource() {
      return new FileDataSource();
    }
  }

  @Override
  protected InputStream openStream(Uri uri) throws IOException {
    return new FileInputStream(uri.getPath());
  }
}
