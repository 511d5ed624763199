// Stand-in for the forked ExoPlayer API (plain engine, no decoding): reads the app's assets.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import java.io.IOException;
import java.io.InputStream;

public final class AssetDataSource extends StreamDataSource {
  private final AssetManager assetManager;

  public AssetDataSource(Context context) {
    this.assetManager = context.getAssets();
  }

  @Override
  protected InputStream openStream(Uri uri) throws IOException {
    String path = uri.getPath();
    if (path.startsWith("/android_asset/")) {
      path = path.substring(15);
    } else if (path.startsWith("/")) {
      path = path.substring(1);
    }
    return assetManager.open(path, AssetManager.ACCESS_RANDOM);
  }
}
