/*
 * Helpers for the IMA ad loader: one builds a frame layout that fills its parent, created from the
 * SDK's context to host ad views. The other converts an IMA ad into the SDK's own Ad model and
 * classes its place in the content from its pod's time offset.
 */
package com.branovex.sdk.ima;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.Ad;
import com.branovex.utils.TimeUtils;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;

final class ImaAdUtils {

    @NonNull
    static FrameLayout createAdFrameLayout() {
        FrameLayout frameLayout = new FrameLayout(PlayerSDK.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    /**
     * Returns null for a null ad; otherwise the tag URI, asset URI, stream type and position are
     * copied from the caller's arguments, and the duration from IMA is passed through
     * TimeUtils.s2ms.
     */
    @Nullable
    @SuppressWarnings("SameParameterValue")
    static Ad fromIma(@Nullable com.google.ads.interactivemedia.v3.api.Ad ad,
                      @SuppressWarnings("SameParameterValue") Uri adTagUri,
                      Uri adAssetUri,
                      @SuppressWarnings("SameParameterValue") int streamType,
                      @SuppressWarnings("SameParameterValue") long positionMs) {
        if (ad == null) {
            return null;
        }
        Ad sdkAd = new Ad();
        sdkAd.position = getSdkAdPosition(ad);
        sdkAd.durationMs = TimeUtils.s2ms(ad.getDuration());
        sdkAd.positionMs = positionMs;
        sdkAd.id = ad.getAdId();
        sdkAd.title = ad.getTitle();
        sdkAd.streamType = streamType;
        sdkAd.playerType = 1;
        sdkAd.adTagUri = adTagUri;
        sdkAd.adAssetUri = adAssetUri;
        return sdkAd;
    }

    // 0 = pre-roll, 1 = mid-roll, 2 = post-roll
    private static int getSdkAdPosition(@Nullable com.google.ads.interactivemedia.v3.api.Ad ad) {
        // Mid-roll is the fallback: a null ad, missing pod info or any other offset, for example
        // 30.0, stays 1; only an offset of exactly 0 gives 0 and exactly -1.0 gives 2.
        int position = 1;
        if (ad != null) {
            AdPodInfo adPodInfo = ad.getAdPodInfo();
            if (adPodInfo != null) {
                if (adPodInfo.getTimeOffset() == 0) {
                    position = 0;
                } else if (adPodInfo.getTimeOffset() == -1.0) {
                    position = 2;
                }
            }
        }
        return position;
    }
}
