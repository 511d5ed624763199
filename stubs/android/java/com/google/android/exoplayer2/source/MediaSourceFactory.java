// Stand-in for the forked ExoPlayer API (plain engine, no decoding): creates media sources for URIs.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.drm.DrmSessionManager;

public interface MediaSourceFactory {
  MediaSourceFactory setDrmSessionManager(@Nullable DrmSessionManager<?> drmSessionManager);

  MediaSource createMediaSource(Uri uri);

  /** The C.TYPE_* content types this factory handles. */
  int[] getSupportedTypes();
}
