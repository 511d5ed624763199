// Stand-in for the forked ExoPlayer API (plain engine, no decoding): reads content:// URIs.
package com.google.android.exoplayer2.upstream;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ContentDataSource extends StreamDataSource {
  private final ContentResolver resolver;

  public ContentDataSource(Context context) {
    this.resolver = context.getContentResolver();
  }

  @Override
  protected InputStream openStream(Uri uri) throws IOException {
    // Opens a plain stream; ExoPlayer opens an asset file descriptor instead.
    InputStream stream = resolver.openInputStream(uri);
    if (stream == null) throw new FileNotFoundException("Could not open " + uri);
    return stream;
  }
}
