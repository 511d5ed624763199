// Stand-in for the forked ExoPlayer API (plain engine, no decoding): loads ads for an AdsMediaSource.
package com.google.android.exoplayer2.source.ads;

import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Player;
import java.io.IOException;

public interface AdsLoader {

  /** Told where the ads are. */
  interface EventListener {
    default void onAdPlaybackState(AdPlaybackState adPlaybackState) {}
  }

  /** Gives the views ads are shown in. */
  interface AdViewProvider {
    ViewGroup getAdViewGroup();

    View[] getAdOverlayViews();
  }

  void setPlayer(@Nullable Player player);

  void setSupportedContentTypes(int... contentTypes);

  void start(EventListener eventListener, AdViewProvider adViewProvider);

  void stop();

  void release();

  void handlePrepareError(int adGroupIndex, int adIndexInAdGroup, IOException exception);
}
