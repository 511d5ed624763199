// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the IMA ads loader; this engine schedules no ads.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import java.io.IOException;

public final class ImaAdsLoader implements AdsLoader {
  /** How close to the end of content a post-roll is requested, or TIME_UNSET; process-wide. */
  public static long THRESHOLD_END_OF_CONTENT_MS = 5000;

  /** Builds an ImaAdsLoader. */
  public static final class Builder {
    public Builder(Context context) {}

    public Builder setImaSdkSettings(ImaSdkSettings imaSdkSettings) {
      return this;
    }

    public Builder setManualScheduleAdDelayMs(long delayMs) {
      return this;
    }

    public Builder setStallAdTimeoutMs(int timeoutMs) {
      return this;
    }

    public ImaAdsLoader buildForAdTag(Uri adTagUri) {
      return new ImaAdsLoader();
    }

    public ImaAdsLoader buildForAdsResponse(String adsResponse) {
      return new ImaAdsLoader();
    }
  }

  private ImaAdsLoader() {}

  /** The ad now playing; none ever plays here. */
  @Nullable
  public Ad getCurrentAd() {
    return null;
  }

  /** The URI of the ad asset being loaded; none is loaded here. */
  @Nullable
  public Uri getLoadingAdAssetUri() {
    return null;
  }

  @Override
  public void setPlayer(@Nullable Player player) {}

  @Override
  public void setSupportedContentTypes(int... contentTypes) {}

  /** Reports that there are no ad groups, so the content plays through. */
  @Override
  public void start(EventListener eventListener, AdViewProvider adViewProvider) {
    eventListener.onAdPlaybackState(new AdPlaybackState());
  }

  @Override
  public void stop() {}

  @Override
  public void release() {}

  @Override
  public void handlePrepareError(int adGroupIndex, int adIndexInAdGroup, IOException exception) {}
}
