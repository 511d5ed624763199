// Stand-in for the forked ExoPlayer API (plain engine, no decoding): chooses among a representation's base URLs.
package com.google.android.exoplayer2.upstream;

import androidx.annotation.Nullable;
import java.util.List;

public interface InternalSourceSelector {

  /** The outcome of a load from a selected URL. */
  enum LoadResult {
    Success,
    Error
  }

  /** Creates selectors, one per load sequence. */
  interface Factory {
    InternalSourceSelector create();
  }

  /** Returns the base URL to load from next. */
  @Nullable
  String selectBaseUrl(List<String> baseUrls);

  /** Reports a load; returns whether a failed load should be tried again. */
  boolean onLoadResult(String url, LoadResult result);
}
