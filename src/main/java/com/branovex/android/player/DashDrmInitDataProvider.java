/*
 * Loads a DASH manifest and pulls the DRM init data for video and audio out of its first period,
 * returning both in a DrmInitDataContainer. It first reads the DRM data that the manifest declares
 * on the first representation of each track type. A declaration counts only if at least one scheme
 * entry has a UUID other than the common PSSH one and carries data. Only when neither track keeps
 * usable data does it download each track's initialization segment and take the DRM data from the
 * parsed sample format. One DataSource, created once per call, serves the manifest load and every
 * segment load, and one InternalSourceSelector picks base URLs and decides on retries.
 */
package com.branovex.android.player;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.drm.DrmInitDataContainer;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.source.chunk.ChunkExtractorWrapper;
import com.google.android.exoplayer2.source.chunk.InitializationChunk;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

/**
 * The parsed manifest goes through the inherited onManifest before any DRM data is read from it,
 * so changes made there are visible to both lookups below.
 */
class DashDrmInitDataProvider extends PlayerPlugin.DrmInitDataProvider<DashManifest> {

    DashDrmInitDataProvider(ManifestModifier modifier) {
        super(modifier);
    }

    @Override
    public @NonNull
    DrmInitDataContainer loadDrmInitData(@NonNull String uri, boolean mergeVideoTracks, @NonNull DataSourceFactory dataSourceFactory,
                                         @NonNull InternalSourceSelector.Factory internalSourceSelectorFactory) throws Exception {
        DrmInitData videoDrmInitData = null;
        DrmInitData audioDrmInitData = null;
        // The manifest load and both init-segment loads share this single source; loadManifest
        // closes it before the segment loads reopen it.
        DataSource dataSource = dataSourceFactory.createDataSource();
        // The value returned by onManifest is used from here on, not the freshly parsed manifest.
        DashManifest dashManifest = onManifest(loadManifest(uri, mergeVideoTracks, dataSource));
        // With no periods, both values stay null and the container holds two nulls.
        if (dashManifest.getPeriodCount() > 0) {
            // Only the first period is inspected, even in multi-period manifests.
            Period period = dashManifest.getPeriod(0);
            videoDrmInitData = loadManifestDrmInitData(period, C.TRACK_TYPE_VIDEO);
            audioDrmInitData = loadManifestDrmInitData(period, C.TRACK_TYPE_AUDIO);
            if (videoDrmInitData != null) {
                boolean hasSchemeData = false;
                // Stops at the first usable entry. For example, entries [common PSSH with data,
                // other scheme with null data] leave hasSchemeData false, so the video data is
                // dropped.
                for (int i = 0; i < videoDrmInitData.schemeDataCount && !hasSchemeData; i++) {
                    DrmInitData.SchemeData schemeData = videoDrmInitData.get(i);
                    hasSchemeData = !schemeData.matches(SdkConsts.COMMON_PSSH_UUID) && schemeData.data != null;
                }
                if (!hasSchemeData) {
                    Log.d("DashDrmInitDataProvider", "No scheme data found in manifest video DRM init data");
                    // Dropping unusable manifest data makes the track eligible for the
                    // init-segment fallback below.
                    videoDrmInitData = null;
                }
            }
            if (audioDrmInitData != null) {
                boolean hasSchemeData = false;
                for (int i = 0; i < audioDrmInitData.schemeDataCount && !hasSchemeData; i++) {
                    DrmInitData.SchemeData schemeData = audioDrmInitData.get(i);
                    hasSchemeData = !schemeData.matches(SdkConsts.COMMON_PSSH_UUID) && schemeData.data != null;
                }
                if (!hasSchemeData) {
                    Log.d("DashDrmInitDataProvider", "No scheme data found in manifest audio DRM init data");
                    audioDrmInitData = null;
                }
            }
            // The fallback runs only when both tracks lack usable manifest data. If just one lacks
            // it, that track stays null and nothing is downloaded. Data read from segments is not
            // put through the common-PSSH check above.
            if (videoDrmInitData == null && audioDrmInitData == null) {
                // One selector instance receives the load results of both the video and the audio
                // segment loads.
                InternalSourceSelector internalSourceSelector = internalSourceSelectorFactory.create();
                videoDrmInitData = loadChunkDrmInitData(dataSource, period, C.TRACK_TYPE_VIDEO, internalSourceSelector);
                audioDrmInitData = loadChunkDrmInitData(dataSource, period, C.TRACK_TYPE_AUDIO, internalSourceSelector);
            }
        }
        // Either track may be null here, and so may both.
        return new DrmInitDataContainer(videoDrmInitData, audioDrmInitData);
    }

    /**
     * Takes the first adaptation set of the given type and the first representation in it, and
     * returns its format's DRM data. Returns null when no such set exists, the set has no
     * representations, or the format declares none.
     */
    private @Nullable
    DrmInitData loadManifestDrmInitData(@NonNull Period period, int trackType) {
        DrmInitData drmInitData = null;
        int adaptationSetIndex = period.getAdaptationSetIndex(trackType);
        if (adaptationSetIndex != C.INDEX_UNSET) {
            AdaptationSet adaptationSet = period.adaptationSets.get(adaptationSetIndex);
            if (!adaptationSet.representations.isEmpty()) {
                Representation representation = adaptationSet.representations.get(0);
                drmInitData = representation.format.drmInitData;
            }
        }
        return drmInitData;
    }

    /**
     * Uses the same first-set, first-representation lookup as loadManifestDrmInitData, but
     * downloads the initialization segment and reads the DRM data from the extracted format.
     * Returns null under the same conditions, or when no format could be extracted.
     */
    private @Nullable
    DrmInitData loadChunkDrmInitData(@NonNull DataSource dataSource, @NonNull Period period, int trackType,
                                     @NonNull InternalSourceSelector internalSourceSelector)
        throws IOException, InterruptedException {
        DrmInitData drmInitData = null;
        int adaptationSetIndex = period.getAdaptationSetIndex(trackType);
        if (adaptationSetIndex != C.INDEX_UNSET) {
            AdaptationSet adaptationSet = period.adaptationSets.get(adaptationSetIndex);
            if (!adaptationSet.representations.isEmpty()) {
                Representation representation = adaptationSet.representations.get(0);
                Format format = loadFormatFromInitSegment(dataSource, trackType, representation, internalSourceSelector);
                if (format != null) {
                    drmInitData = format.drmInitData;
                }
            }
        }
        return drmInitData;
    }

    /**
     * Opens a stream on the URI and parses it with an MPDParser built from the prescan flag and
     * mergeVideoTracks. The base URI for resolving relative URLs is taken from the data source
     * after opening, so it is the URI the source reports, which ExoPlayer allows to differ from
     * the requested one.
     */
    private @NonNull
    DashManifest loadManifest(@NonNull String uri, boolean mergeVideoTracks, @NonNull DataSource dataSource) throws IOException {
        DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, new DataSpec(Uri.parse(uri)));
        try {
            // The source must be open before getUri is called at the next step, and parsing reads
            // from this stream.
            inputStream.open();
            MPDParser mpdParser = new MPDParser(PlayerSDK.PRESCAN_DASH_MANIFESTS, mergeVideoTracks);
            return mpdParser.parse(dataSource.getUri(), inputStream);
        } finally {
            // Closing in finally releases the shared data source even if parsing throws, so the
            // later segment loads can open it again.
            inputStream.close();
        }
    }

    private @Nullable
    Format loadFormatFromInitSegment(@NonNull DataSource dataSource, int trackType, @NonNull Representation representation,
                                     @NonNull InternalSourceSelector internalSourceSelector)
        throws IOException, InterruptedException {
        Format format = null;

        // A representation without an initialization segment yields null here, with no network
        // access.
        RangedUri rangedUri = representation.getInitializationUri();
        if (rangedUri != null) {
            // The same extractor wrapper is reused across all retry attempts, and after the loop
            // the format is read from it.
            ChunkExtractorWrapper chunkExtractorWrapper = newWrappedExtractor(trackType, representation.format);
            IOException lastIOException = null;
            String lastBaseUrl = null;

            boolean uploadedInitSegmentSuccessfully = false;
            // Ends on success, when the selector declines a retry, or when the selector returns
            // the base URL that just failed. Example with base URLs A and B: A fails and a retry
            // is allowed, so lastBaseUrl becomes A. If B is picked next and loads, the loop ends;
            // if A is picked again, A's exception is thrown.
            do {
                String baseUrl = internalSourceSelector.selectBaseUrl(representation.baseUrls);

                if (Util.areEqual(baseUrl, lastBaseUrl) && lastIOException != null) {
                    // we do not repeat with the same base url if the last attempt with it has failed
                    throw lastIOException;
                }
                Uri resolvedUri = rangedUri.resolveUri(baseUrl);
                // The byte range comes from the init URI's start and length, and the cache key
                // comes from the representation.
                DataSpec initDataSpec = new DataSpec(resolvedUri, rangedUri.start,
                    rangedUri.length, representation.getCacheKey());

                InitializationChunk initializationChunk = new InitializationChunk(dataSource, initDataSpec,
                    representation.format, C.SELECTION_REASON_UNKNOWN, null,
                    chunkExtractorWrapper, null);

                try {
                    // Loading feeds the segment bytes through the wrapper's extractor; the
                    // resulting formats are kept in the wrapper, not in the chunk.
                    initializationChunk.load();
                    internalSourceSelector.onLoadResult(initDataSpec.uri.toString(), InternalSourceSelector.LoadResult.Success);
                    // Clearing the error means a later repeat of this base URL would not count as
                    // a repeated failure.
                    lastIOException = null;
                    uploadedInitSegmentSuccessfully = true;
                } catch (IOException ioException) {
                    // The selector decides whether to retry; when it says no, the original
                    // IOException is thrown to the caller.
                    boolean repeat = internalSourceSelector.onLoadResult(initDataSpec.uri.toString(), InternalSourceSelector.LoadResult.Error);
                    if (!repeat) {
                        throw ioException;
                    }

                    Log.d("DashDrmInitDataProvider", "Failed segment download, base url: " + baseUrl + " error: " + ioException.getMessage());
                    lastIOException = ioException;
                }
                lastBaseUrl = baseUrl;
            } while (!uploadedInitSegmentSuccessfully);

            // Only the first sample format is used; without any, the method returns null even
            // though the load succeeded.
            if (chunkExtractorWrapper.getSampleFormats() != null && chunkExtractorWrapper.getSampleFormats().length > 0) {
                format = chunkExtractorWrapper.getSampleFormats()[0];
            }
        }

        return format;
    }

    /**
     * Chooses a Matroska extractor when the container MIME type starts with the WebM video or
     * audio type, and a fragmented MP4 extractor otherwise. The format must have a container MIME
     * type, because startsWith is called on it.
     */
    private @NonNull ChunkExtractorWrapper newWrappedExtractor(int trackType, @NonNull Format format) {
        Extractor extractor;
        String mimeType = format.containerMimeType;
        boolean isWebmFormat = mimeType.startsWith(MimeTypes.VIDEO_WEBM) || mimeType.startsWith(MimeTypes.AUDIO_WEBM);
        if (isWebmFormat) {
            extractor = new MatroskaExtractor();
        } else {
            extractor = new FragmentedMp4Extractor();
        }
        return new ChunkExtractorWrapper(extractor, trackType, format, false);
    }

}
