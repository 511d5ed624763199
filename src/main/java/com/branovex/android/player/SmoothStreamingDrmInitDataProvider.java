/*
 * Fetches a Smooth Streaming manifest ahead of playback to extract DRM initialization data for
 * video and audio. loadDrmInitData downloads and parses it through loadManifest, hands the result
 * to the base class's onManifest, and turns its protection element into one DrmInitData per track
 * type. When the manifest has no protection element, both entries of the returned container are
 * null.
 */
package com.branovex.android.player;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.drm.DrmInitDataContainer;
import com.branovex.android.network.DataSourceFactory;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;

import java.io.IOException;

class SmoothStreamingDrmInitDataProvider extends PlayerPlugin.DrmInitDataProvider<SsManifest> {

    public SmoothStreamingDrmInitDataProvider(@Nullable ManifestModifier<SsManifest> manifestModifier) {
        super(manifestModifier);
    }

    @NonNull
    @Override
    public DrmInitDataContainer loadDrmInitData(@NonNull String contentUrl, boolean secured,
                                                @NonNull DataSourceFactory dataSourceFactory,
                                                @NonNull InternalSourceSelector.Factory sourceSelectorFactory) throws Exception {
        // A fresh data source from the factory serves this one download, and the manifest returned
        // by onManifest is the one inspected.
        SsManifest ssManifest = onManifest(loadManifest(contentUrl, dataSourceFactory.createDataSource()));
        DrmInitData videoDrmInitData = null;
        DrmInitData audioDrmInitData = null;
        if (ssManifest.protectionElement != null) {
            // Video and audio share the manifest's scheme UUID and protection data, differing only
            // in their MIME type.
            videoDrmInitData = new DrmInitData(new DrmInitData.SchemeData(ssManifest.protectionElement.uuid,
                    "video/mp4", ssManifest.protectionElement.data));
            audioDrmInitData = new DrmInitData(new DrmInitData.SchemeData(ssManifest.protectionElement.uuid,
                    "audio/mp4", ssManifest.protectionElement.data));

        }
        return new DrmInitDataContainer(videoDrmInitData, audioDrmInitData);
    }

    @NonNull
    private SsManifest loadManifest(@NonNull String contentUrl, @NonNull DataSource dataSource)
            throws IOException {
        DataSourceInputStream dataSourceInputStream =
                new DataSourceInputStream(dataSource, new DataSpec(Uri.parse(contentUrl)));

        try {
            // Opening must come first: the parse uses dataSource.getUri(), which reports the URI
            // actually opened, for example after a redirect.
            dataSourceInputStream.open();
            return new SsManifestParser().parse(dataSource.getUri(), dataSourceInputStream);
        } finally {
            // Closing in finally releases the data source whether parsing succeeds or throws;
            // parse errors still reach the caller.
            dataSourceInputStream.close();
        }
    }
}
