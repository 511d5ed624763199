/*
 * Chooses which video, audio, text and metadata tracks an ExoPlayer instance plays and, in the
 * same pass, builds a PlayerModel that describes the playable tracks. selectTracks binds each
 * track group to its best renderer, filters formats per track type, picks one track per renderer
 * from overrides, preferences, default flags or a score, and returns the result with a
 * ModelSelection as its info. When the player activates that result, onSelectionActivated stores
 * the content ModelSelection and fills in subtitle URLs, DASH thumbnails, descriptors and DRM key
 * status. Later DRM key events patch that stored model in place. Most setters only store state for
 * the next selectTracks run; some also call invalidate() to force one.
 */
package com.branovex.android.player;

import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.KeyStatus;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.filter.FilterFormat;
import com.branovex.android.player.filter.PlayerModelFilter;
import com.branovex.android.player.filter.TrackFilter;
import com.branovex.android.player.filter.VideoConfigurationTrackFilter;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.MutableVideoTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.utils.TrackTypeUtils;
import com.branovex.utils.Log;
import com.branovex.utils.StringUtils;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * A {@link TrackSelector} generates the {@link PlayerModel} and also selects the tracks for
 * playback.
 */
public class ExtendedTrackSelector extends TrackSelector implements DrmEventListener {

    private static final String TAG = "ExtendedTrackSelector";
    @NonNull
    private VideoTrackSelection.Factory videoTrackSelectionFactory;
    @Nullable
    private PlayerInfoProvider playerInfoProvider;

    @Nullable
    private Set<String> preselectedSideloadedTracksUrls;

    @Nullable
    private Set<Integer> preselectedVideoQualityIndices;
    @Nullable
    private Set<Integer> disabledRendererIndices;
    @Nullable
    private Map<Integer, Set<Integer>> preselectedAudioTracks;
    @Nullable
    private Map<Integer, Set<Integer>> preselectedSubtitleTracks;

    /**
     * Set by the video override and initial-group setters. While true, video tracks are still
     * added to the model, but no video selection is created, so the video renderer ends up
     * disabled.
     */
    private boolean disableVideo;
    /**
     * True after a null audio override or index override. Audio tracks still reach the model, but
     * none is selected.
     */
    private boolean disableAudio;
    /**
     * True after a null subtitle override or index override. Subtitle tracks still reach the
     * model, but none is selected.
     */
    private boolean disableSubtitle;

    /**
     * Viewport size from setDisplaySize. Both width and height must be above 0 before the viewport
     * filter can cap video resolution.
     */
    private int maxViewportWidth;
    private int maxViewportHeight;

    @Nullable
    private PlayerModel oldModel;

    @NonNull
    private List<TrackFilter> trackFilters;

    @NonNull
    private VideoConfigurationTrackFilter videoConfigurationTrackFilter;

    @NonNull
    private List<PlayerModelFilter> playerModelFilters;

    @Nullable
    private VideoTrack videoTrackOverride;

    @Nullable
    private AudioTrack audioTrackOverride;

    @Nullable
    private TrackIndexOverride audioTrackIndexOverride;

    @Nullable
    private SubtitleTrack subtitleTrackOverride;
    @Nullable
    private TrackIndexOverride subtitleTrackIndexOverride;

    @Nullable
    private String preferredAudioLanguage;

    @Nullable
    private String preferredTextLanguage;

    @Nullable
    private EventListener eventListener;

    @Nullable
    private final PlayerConfig playerConfig;

    /**
     * The selection logic treats -2 as unset, so the score decides. -1 disables video, and 0 or
     * more picks the video track built from that original group index.
     */
    private int initialVideoTrackGroupIndex = -2;

    @Nullable
    private ModelSelection contentModelSelection;

    /**
     * When false, content video formats of 1280 width or 720 height and above are removed by
     * removeByHdOption.
     */
    private boolean isHdPlaybackEnabled = true;

    /**
     * When it equals 1, only formats the renderer fully handles are kept. Any other value also
     * keeps formats that exceed its capabilities.
     */
    private int videoCodecFilter = PlayerSDK.VIDEO_CODEC_FILTER;

    /**
     * Generated on the first selection that enables tunneling, then reused. Every tunneled
     * renderer configuration from later selections gets the same session ID.
     */
    private int tunnelingAudioSessionId = C.AUDIO_SESSION_ID_UNSET;

    @Nullable
    private TrickplayConfiguration trickplayConfiguration;

    public ExtendedTrackSelector() {
      // With no info provider, listener or config, no DRM is resolved, key statuses stay Unknown
      // and tunneling never turns on.
      this(new VideoTrackSelection.Factory(), null, null, null);
    }

    public ExtendedTrackSelector(@NonNull VideoTrackSelection.Factory videoTrackSelectionFactory,
                  @Nullable PlayerInfoProvider infoProvider,
                  @Nullable EventListener eventListener,
                  @Nullable PlayerConfig playerConfig) {
        this.videoTrackSelectionFactory = videoTrackSelectionFactory;
        this.playerInfoProvider = infoProvider;
        this.eventListener = eventListener;
        this.playerConfig = playerConfig;
        this.trackFilters = new LinkedList<>();
        // The filter starts with the SDK-wide video filter for content and no ads configuration.
        // It is kept in a field so later setters can swap its configurations without
        // re-registering it.
        videoConfigurationTrackFilter = new VideoConfigurationTrackFilter(PlayerSDK.VIDEO_FILTER, null);
        addTrackFilter(videoConfigurationTrackFilter);
        this.playerModelFilters = new LinkedList<>();
    }

    public void setDisplaySize(@NonNull Point viewportSize) {
        // No invalidate() here, so the new viewport only affects the next track selection.
        maxViewportWidth = viewportSize.x;
        maxViewportHeight = viewportSize.y;
    }

    /**
     * Restricts the video qualities to these rendition indices. All other indices are removed.
     *
     * @param indices The video quality rendition indices.
     */
    public void setPreselectedVideoQualities(@Nullable int[] indices) {
        // A null array lifts the restriction. Without an invalidate() call, the change waits for
        // the next selectTracks run.
        this.preselectedVideoQualityIndices = createSet(indices);
    }

    /**
     * Restricts the audio tracks to these track indices of these groups.
     *
     * @param indexes List of TrackIndexOverride
     */
    public void setPreselectedAudio(@Nullable List<TrackIndexOverride> indexes) {
        // Rebuilt from scratch through createMap, so earlier entries are replaced, not merged. A
        // null list lifts the restriction. No reselection is triggered here.
        this.preselectedAudioTracks = createMap(indexes);
    }

    /**
     * Restricts the subtitle tracks to these track indices of these groups.
     *
     * @param indexes List of TrackIndexOverride
     */
    public void setPreselectedSubtitle(@Nullable List<TrackIndexOverride> indexes) {
        this.preselectedSubtitleTracks = createMap(indexes);
    }

    /**
     * Whitelists these side-loaded tracks.
     *
     * @param tracks List of SubtitleTrack
     */
    public void setPreselectedSideloadedTracks(@Nullable List<SubtitleTrack> tracks) {
        // A null list leaves any earlier whitelist in place. Only the URLs are kept, so two tracks
        // with the same URL collapse into one entry.
        if (tracks != null) {
            List<String> list = new ArrayList<>();
            for (SubtitleTrack track : tracks) {
                list.add(track.getUrl());
            }
            this.preselectedSideloadedTracksUrls = createSet(list);
        }
    }

    public void setDisabledRendererIndices(@Nullable List<Integer> rendererIndices) {
        // invalidate() makes the player run selectTracks again, so the renderer binding changes at
        // once.
        this.disabledRendererIndices = createSet(rendererIndices);
        invalidate();
    }

    /**
     * Sets the preferred language applied to AudioTracks at start-up.
     *
     * @param language ISO-639 'language' code
     */
    void setPreferredAudioLanguage(@Nullable String language) {
        this.preferredAudioLanguage = language;
    }

    /**
     * Sets the preferred language applied to SubtitleTracks at start-up.
     *
     * @param language ISO-639 'language' code
     */
    void setPreferredSubtitleLanguage(@Nullable String language) {
        this.preferredTextLanguage = language;
    }

    /**
     * Enables or disables HD playback
     *
     * @param hdPlaybackEnabled
     */
    public void setVideoHdEnabled(boolean hdPlaybackEnabled) {
        isHdPlaybackEnabled = hdPlaybackEnabled;
    }

    /**
     * Sets the maximum video resolution that will be used. The values are applied through
     * {@link #setVideoFilter(VideoFilterConfiguration, VideoFilterConfiguration)}.
     *
     * @param width
     * @param height
     */
    public void setVideoMaxResolution(int width, int height) {
        // Starts from the current content configuration so only the maximum width and height
        // change. The rest of that configuration carries over.
        VideoFilterConfiguration contentFilterConfig = new VideoFilterConfiguration.Builder(videoConfigurationTrackFilter.getContentConfiguration())
                .maxWidth(width)
                .maxHeight(height)
                .get();
        VideoFilterConfiguration adsFilterConfig = null;
        // If ads filter is configured, max values should get transferred as it will take content max configuration as starting point
        if (videoConfigurationTrackFilter.getAdsConfiguration() != null) {
            adsFilterConfig = new VideoFilterConfiguration.Builder(videoConfigurationTrackFilter.getAdsConfiguration())
                    .maxWidth(width)
                    .maxHeight(height)
                    .get();
        }
        // setVideoFilter invalidates, so the new limits apply at once.
        setVideoFilter(contentFilterConfig, adsFilterConfig);
    }

    /**
     * Sets the video filter configuration that defines which
     * video tracks should be used. It is internally applied
     * as a {@link TrackFilter} and the configuration is applied
     * when {@link com.branovex.android.player.models.VideoTrackQuality} objects are resolved. See {@link VideoTrackQuality} for
     * more information.
     *
     * @param config            {@link VideoFilterConfiguration} configuration
     * @param adsConfig         {@link VideoFilterConfiguration} configuration for ads
     */
    public void setVideoFilter(@NonNull VideoFilterConfiguration config, @Nullable VideoFilterConfiguration adsConfig) {
        // Both configurations are replaced together. A null ads configuration removes any earlier
        // one.
        videoConfigurationTrackFilter.setContentConfiguration(config);
        videoConfigurationTrackFilter.setAdsConfiguration(adsConfig);
        invalidate();
    }

    void addTrackFilter(@NonNull TrackFilter filter) {
        // Wraps the single filter so both add paths share the same append logic.
        addTrackFilters(Collections.singleton(filter));
    }

    void addTrackFilters(@Nullable Collection<TrackFilter> filters) {
        if (filters != null) {
            // Appends after existing filters, so registration order is the order in which the
            // filters run.
            trackFilters.addAll(filters);
        }
    }


    void addPlayerModelFilter(@NonNull PlayerModelFilter filter) {
        addPlayerModelFilters(Collections.singleton(filter));
    }

    void addPlayerModelFilters(@Nullable Collection<PlayerModelFilter> filters) {
        if (filters != null) {
            // Appended filters run after those already present, in onVideoTracks, onAudioTracks
            // and onSubtitleTracks alike.
            playerModelFilters.addAll(filters);
        }
    }

    void removePlayerModelFilter(PlayerModelFilter playerModelFilter) {
        // Takes effect on the next selection. No invalidate() is issued.
        this.playerModelFilters.remove(playerModelFilter);
    }

    /**
     * Sets the video codec filter that is used when the codec support of the tracks is checked.
     *
     * @param filter   int
     */
    public void setVideoCodecFilter(int filter) {
        // Read by removeByCodecSupport during the next selection. No invalidate() is issued here.
        this.videoCodecFilter = filter;
    }

    /**
     * Overrides the selected video track.
     *
     * @param videoTrackOverride Selected track or null
     */
    public void setVideoTrackOverride(@Nullable VideoTrack videoTrackOverride) {
        this.videoTrackOverride = videoTrackOverride;
        // A null override also sets disableVideo. Clearing the override therefore removes the
        // video selection rather than returning to automatic choice.
        disableVideo = videoTrackOverride == null;
        invalidate();
    }

    /**
     * Called when the internal DRM event listener gets new key status information. In this case
     * we do not run a full track selection and model creation but only update the existing model
     * if we have one. Without a model the selection is invalidated.
     */
    @Override
    public synchronized void onLicenseKeysChanged() {
        if (contentModelSelection != null) {
            // Refreshes the stored key status of every quality first. The returned flag reports
            // whether any of them changed, which gates the event below.
            boolean trackStatusUpdated = updateDrmKeyStatus(contentModelSelection);
            // Update the enabled state of the qualities of the activated video selection
            if (contentModelSelection.videoSelection instanceof VideoTrackSelection) {
                VideoTrackSelection selection = (VideoTrackSelection) contentModelSelection.videoSelection;
                // Only the currently active adaptive selection is touched. Each quality is enabled
                // or disabled from its DRM init data's key status, so playback adapts without a
                // full track selection.
                for (int i = 0; i < selection.length(); i++) {
                    KeyStatus keyStatus = KeyStatusHelper.getTrackKeyStatus(playerInfoProvider, selection.getFormat(i).drmInitData, 0);
                    boolean disable = DrmUtils.isDisabled(keyStatus);
                    selection.disableTrack(i, disable);
                }
            }
            // Also trigger the event again when there is something new
            if (trackStatusUpdated && eventListener != null) {
                eventListener.onTrackKeyStatusChanged();
            }
        } else {
            // Without an activated content model there is nothing to patch, so a full reselection
            // is requested instead.
            invalidate();
        }
    }

    @Override
    public void onLicenseKeysLoaded() {
        // ignore
    }

    @Override
    public void onLicenseLoadError(int keyType, int statusCode, @Nullable DownloadException e) {
        // ignore
    }

    public void setInitialVideoTrackGroupIndex(int trackGroupIndex) {
        this.initialVideoTrackGroupIndex = trackGroupIndex;
        // -1 also sets disableVideo. Unlike the override setters, this does not invalidate, so it
        // affects the next selection run.
        disableVideo = trackGroupIndex == -1;
    }

    void refresh() {
        // Forces a new selectTracks run without changing any setting.
        invalidate();
    }

    /**
     * Overrides the selected audio track.
     *
     * @param trackOverride Selected track or null
     */
    public void setAudioTrackOverride(@Nullable AudioTrack trackOverride) {
        this.audioTrackOverride = trackOverride;
        this.audioTrackIndexOverride = null;
        // A null override sets disableAudio, so no audio track is selected until a new override is
        // set.
        disableAudio = trackOverride == null;
        invalidate();
    }


    /**
     * Overrides the selected audio track by group index.
     *
     * @param trackOverride Selected track or null
     */
    public void setAudioTrackIndexOverride(@Nullable TrackIndexOverride trackOverride) {
        this.audioTrackIndexOverride = trackOverride;
        this.audioTrackOverride = null;
        // Same rules as setAudioTrackOverride: null disables audio, and the other kind of override
        // is cleared.
        disableAudio = trackOverride == null;
        invalidate();
    }

    /**
     * Overrides the selected subtitle track.
     *
     * @param trackOverride Selected track or null
     */
    public void setSubtitleTrackOverride(@Nullable SubtitleTrack trackOverride) {
        this.subtitleTrackOverride = trackOverride;
        this.subtitleTrackIndexOverride = null;
        // A null override disables subtitles. A non-null one clears the index override.
        disableSubtitle = trackOverride == null;
        invalidate();
    }

    /**
     * Overrides the selected subtitle track by the group index.
     *
     * @param trackOverride Selected track or null
     */
    public void setSubtitleTrackIndexOverride(@Nullable TrackIndexOverride trackOverride) {
        this.subtitleTrackIndexOverride = trackOverride;
        this.subtitleTrackOverride = null;
        // A null override disables subtitles. A non-null one clears the object override.
        disableSubtitle = trackOverride == null;
        invalidate();
    }

    @Nullable
    public String getPreferredAudioLanguage() {
        return preferredAudioLanguage;
    }

    @Nullable
    public String getPreferredSubtitleLanguage() {
        return preferredTextLanguage;
    }

    @Nullable
    private RendererCapabilities findBestRendererCapabilities(@NonNull RendererCapabilities[] rendererCapabilities, @NonNull TrackGroup trackGroup) {
        RendererCapabilities handledCapabilities = null;
        RendererCapabilities bestCapabilities = null;
        int bestSupport = 0;
        // Stop as soon as a renderer fully handles the format
        for (int rendererIndex = 0; rendererIndex < rendererCapabilities.length && handledCapabilities == null; rendererIndex++) {
            // Disabled renderers are skipped before any support check, so a group they would
            // handle best can fall to a weaker renderer or to none.
            boolean rendererIsDisabled = disabledRendererIndices != null && disabledRendererIndices.contains(rendererIndex);
            if (rendererIsDisabled) {
                continue;
            }
            RendererCapabilities rendererCapability = rendererCapabilities[rendererIndex];
            try {
                // use only first format
                int support = rendererCapability.supportsFormat(trackGroup.getFormat(0)) & RendererCapabilities.FORMAT_SUPPORT_MASK;
                if (support > bestSupport) {
                    bestCapabilities = rendererCapability;
                    bestSupport = support;
                }
                if (support == RendererCapabilities.FORMAT_HANDLED) {
                    handledCapabilities = rendererCapability;
                }
            } catch (ExoPlaybackException e) {
                // A renderer whose check throws is passed over for this group, and the scan goes
                // on with the next one.
                Log.e(TAG, "Cannot determine format support: " + e.getMessage());
            }
        }
        return bestCapabilities;
    }

    @Nullable
    private FormatGroup getSupportedFormatGroup(@NonNull RendererCapabilities rendererCapabilities, @NonNull TrackGroup trackGroup, int trackGroupIndex, boolean isAd) {
        FormatGroup group = null;
        // The renderer's track type, not the format's, picks the filter path for the group.
        switch (rendererCapabilities.getTrackType()) {
            case C.TRACK_TYPE_VIDEO: {
                group = getSupportedVideoGroup(rendererCapabilities, trackGroup, trackGroupIndex, isAd);
                break;
            }
            case C.TRACK_TYPE_AUDIO: {
                group = getSupportedAudioGroup(rendererCapabilities, trackGroup, trackGroupIndex, isAd);
                break;
            }
            case C.TRACK_TYPE_TEXT: {
                group = getSupportedTextGroup(rendererCapabilities, trackGroup, trackGroupIndex, isAd);
                break;
            }
            case C.TRACK_TYPE_METADATA: {
                group = getSupportedMetadataGroup(rendererCapabilities, trackGroup, trackGroupIndex, isAd);
                break;
            }
            default: {
                // Other renderer types leave group null, so bindSupportedGroupsToRenderers drops
                // the group without an event.
                Log.w(TAG, "Not supported render type: " + rendererCapabilities.getTrackType() + ", track group index: " + trackGroupIndex + ", track type: " + trackGroup.getFormat(0).sampleMimeType);
            }
        }
        return group;
    }

    private boolean removeByHdOption(@NonNull Format format) {
        boolean remove = false;
        // Formats of unknown size are never removed here. With HD disabled, 1280x720 or 1920x800
        // is removed, while 1024x576 is kept.
        if (format.width > 0 && format.height > 0) {
            if (!isHdPlaybackEnabled && (format.width >= 1280 || format.height >= 720)) {
                remove = true;
            }
        } else {
            Log.w(TAG, "Format resolution is unset, resolution filtering will not work, format = " + format.toString());
        }
        return remove;
    }

    /**
     * The first parameter of the Pair indicates if the track should be removed,
     * the second if the hardware codec weights apply to the track
     */
    private Pair<Boolean, Boolean> removeByCodecSupport(@NonNull String tag, @NonNull Format format, @NonNull RendererCapabilities rendererCapabilities) {
        // remove starts as true, so a format is dropped when its support check throws.
        boolean remove = true;
        boolean hwCodec = false;
        try {
            int supportResult = rendererCapabilities.supportsFormat(format);
            int formatSupport = supportResult & RendererCapabilities.FORMAT_SUPPORT_MASK;
            // With any value other than 1, a format reported as exceeding capabilities is kept,
            // and only lower support levels are dropped. With 1, only a handled format survives.
            if (videoCodecFilter != 1) {
                // Formats that exceed the capabilities are kept
                remove = formatSupport < RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES;
            } else {
                remove = formatSupport < RendererCapabilities.FORMAT_HANDLED;
            }
            // Bit 0x8000 of the raw result lies outside the format-support mask. It alone decides
            // hwCodec, which picks the HW weights in getRenditionScore.
            if ((supportResult & 0x8000) == 0x8000) {
                hwCodec = true;
            }
        } catch (ExoPlaybackException e) {
            Log.w(TAG, getRemovalMessage(tag, format, "Error: " + e.getMessage()));
            // A failing check drops the format but still reports hwCodec as true.
            hwCodec = true;
        }
        return new Pair<>(remove, hwCodec);
    }

    private boolean removeByMaxResolution(@NonNull Format format, int maxVideoPixelsToRetain) {
        final int pixelCount = format.getPixelCount();
        // Formats without a known pixel count are never removed. With a cap of 2073600, a
        // 2560x1440 format (3686400 pixels) is removed.
        return (pixelCount != Format.NO_VALUE) && (pixelCount > maxVideoPixelsToRetain);
    }

    @NonNull
    private FormatGroup getSupportedVideoGroup(@NonNull RendererCapabilities rendererCapabilities, @NonNull TrackGroup trackGroup, int trackGroupIndex, boolean isAd) {
        int filterReason = 0;
        int maxVideoPixelsToRetain = Integer.MAX_VALUE;
        List<FormatWrapper> formatList = new ArrayList<>();
        // All formats are collected first because every FilterFormat receives the whole array,
        // including formats that earlier checks remove.
        Format[] formats = new Format[trackGroup.length];
        for (int i = 0; i < trackGroup.length; i++) {
            Format format = trackGroup.getFormat(i);
            formats[i] = format;
        }
        int trackGroupType = 0;
        float score = 0;
        for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
            Format format = formats[trackIndex];
            // Filter blacklisted tracks
            if (!isAd) {
                if (isIndexBlacklisted(preselectedVideoQualityIndices, trackIndex)) {
                    filterReason |= 2;
                    logRemovalMessage(2, C.TRACK_TYPE_VIDEO, format);
                    continue;
                }
                // Filter tracks based on HD playback settings hd
                if (removeByHdOption(format)) {
                    filterReason |= 4;
                    logRemovalMessage(4, C.TRACK_TYPE_VIDEO, format);
                    continue;
                }
            }
            // Filter based on codec supported
            Pair<Boolean, Boolean> removePair = removeByCodecSupport(TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_VIDEO), format, rendererCapabilities);
            boolean hwCodec = false;
            boolean remove = removePair.first;
            hwCodec = removePair.second;
            if (remove) {
                filterReason |= 0x10;
                logRemovalMessage(0x10, C.TRACK_TYPE_VIDEO, format);
                continue;
            }
            // Filter based on a configurable filter (including the ads configuration)
            int filterResult = applyTrackFilters(new FilterFormat(format, 0, formats, isAd));
            if (filterResult != 0) {
                filterReason |= filterResult;
                logRemovalMessage(filterResult, C.TRACK_TYPE_VIDEO, format);
                continue;
            }
            // Find the smallest track that still fills the viewport, larger tracks are removed later
            if (videoConfigurationTrackFilter.getConfiguration(isAd).enableViewportFilter && format.width > 0 && format.height > 0) {
                if (maxViewportWidth > 0 && maxViewportHeight > 0) {
                    // The format is fitted into the viewport keeping its aspect ratio. A format at
                    // least 98% of the fitted size in both dimensions fills the viewport, and the
                    // smallest such pixel count becomes the cap. For a fitted 1920x1080, the
                    // thresholds are 1881 and 1058, so a 1920x1080 format sets a cap of 2073600.
                    Point maxSize = DefaultTrackSelector.getMaxVideoSizeInViewport(true, maxViewportWidth, maxViewportHeight, format.width, format.height);
                    int w = format.width;
                    int h = format.height;
                    int formatPixels = w * h;
                    if (w >= ((int) (0.98f * maxSize.x)) && h >= ((int) (0.98f * maxSize.y)) && formatPixels < maxVideoPixelsToRetain) {
                        maxVideoPixelsToRetain = formatPixels;
                    }
                } else {
                    // With the viewport filter enabled but no viewport size known, there is no
                    // viewport to fill, so no format is capped.
                    maxVideoPixelsToRetain = Integer.MAX_VALUE;
                }
            }
            // Only formats that passed every filter are scored. The group score is the sum of
            // their rendition scores, so a group with more playable qualities tends to outscore
            // one with fewer.
            int mediaType = PlayerSDK.TRACK_TYPE_PROVIDER.getTrackType(format);
            float period = getRenditionScore(format, mediaType, hwCodec);
            score += period;
            FormatWrapper wrapper = new FormatWrapper(format, trackIndex, mediaType, period);
            formatList.add(wrapper);
            // The group type is folded from each kept format's media type by the track type
            // provider.
            trackGroupType = PlayerSDK.TRACK_TYPE_PROVIDER.getGroupType(trackGroupType, mediaType);
        }
        FormatGroup group = new FormatGroup(trackGroup.id, formatList, trackGroupIndex, trackGroup.trickModeIds, trackGroupType, score);
        // The cap is applied later, when qualities are built in addVideoGroupsAndSelect, so
        // formats above it still belong to the group here.
        group.maxVideoPixelsToRetain = maxVideoPixelsToRetain;
        group.filterReason = filterReason;
        return group;
    }

    private void logRemovalMessage(int filterReason, int trackType, Format format) {
        // The reason bits are turned into text by SdkConsts and then wrapped by getRemovalMessage.
        String message = SdkConsts.filterReasonToString(filterReason);
        Log.i(TAG, getRemovalMessage(TrackTypeUtils.getExoTrackTypeString(trackType), format, message));
    }

    private int applyTrackFilters(FilterFormat format) {
        // Stops at the first filter that marks the format filtered and returns that filter's
        // reason. 0 means every filter let the format pass.
        for (TrackFilter trackFilter : trackFilters) {
            trackFilter.filterTrack(format);
            if (format.isFiltered()) {
                return format.getFilterReason();
            }
        }
        return 0;
    }

    @NonNull
    private FormatGroup getSupportedAudioGroup(@NonNull RendererCapabilities rendererCapabilities, @NonNull TrackGroup trackGroup, int trackGroupIndex, boolean isAd) {
        int filterReason = 0;
        List<FormatWrapper> formatList = new ArrayList<>();
        Map<Integer, Set<Integer>> blacklist = this.preselectedAudioTracks;
        // For content, a non-null preselection map rejects every group it lacks as a key. Ads
        // bypass the map. A rejected group is returned empty, with its reason bits set.
        boolean enableAudioGroupByBlacklist = blacklist == null || blacklist.containsKey(trackGroupIndex);
        enableAudioGroupByBlacklist = enableAudioGroupByBlacklist || isAd;
        if (!enableAudioGroupByBlacklist) {
            Log.i(TAG, "Audio track group blacklisted with index: " + trackGroupIndex);
            filterReason |= 2;
        } else {
            for (int i = 0; i < trackGroup.length; i++) {
                Format format = trackGroup.getFormat(i);
                // Filter blacklisted tracks
                if (!isAd) {
                    Set<Integer> audioTrackBlacklist = preselectedAudioTracks != null ?
                            preselectedAudioTracks.get(trackGroupIndex) : null;
                    // With a map of {1:{0}}, track 1 of group 1 is removed and track 0 is kept.
                    boolean enableByBlacklist = audioTrackBlacklist == null || audioTrackBlacklist.contains(i);
                    if (!enableByBlacklist) {
                        filterReason |= 2;
                        Log.i(TAG, getRemovalMessage(TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_AUDIO), format, "Track blacklisted"));
                        continue;
                    }
                }
                // Audio is checked with the same codec filter as video. Only the removal flag is
                // used here.
                boolean remove = removeByCodecSupport(TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_AUDIO), format, rendererCapabilities).first;
                if (remove) {
                    filterReason |= 0x10;
                    Log.i(TAG, getRemovalMessage(TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_AUDIO), format, "No codec support"));
                } else {
                    FormatWrapper wrapper = new FormatWrapper(format, i, 0, 1.0f);
                    formatList.add(wrapper);
                }
            }
        }
        FormatGroup group = new FormatGroup(trackGroup.id, formatList, trackGroupIndex, trackGroup.trickModeIds, 0, 1.0f);
        group.filterReason = filterReason;
        return group;
    }

    @NonNull
    private FormatGroup getSupportedTextGroup(@NonNull RendererCapabilities rendererCapabilities, @NonNull TrackGroup trackGroup, int trackGroupIndex, boolean isAd) {
        int filterReason = 0;
        List<FormatWrapper> formatList = new ArrayList<>();
        Map<Integer, Set<Integer>> blacklist = this.preselectedSubtitleTracks;
        boolean enableBlacklistByGroup = blacklist == null || blacklist.containsKey(trackGroupIndex);
        // A group missing from the subtitle map is still scanned when a side-loaded URL whitelist
        // exists, because one of its tracks may be whitelisted by URL. Ads are always scanned.
        if (!enableBlacklistByGroup && preselectedSideloadedTracksUrls == null && !isAd) {
            Log.i(TAG, "Subtitle track group blacklisted with index: " + trackGroupIndex);
            filterReason |= 2;
        } else {
            for (int i = 0; i < trackGroup.length; i++) {
                Format format = trackGroup.getFormat(i);
                // Filter blacklisted tracks
                if (!isAd) {
                    boolean enable = false;
                    // A track is whitelisted when any TextTrackMetadata entry in its Format
                    // metadata carries a URL from the side-loaded set.
                    if (preselectedSideloadedTracksUrls != null && format.metadata != null) {
                        for (int mi = 0; mi < format.metadata.length(); mi++) {
                            Metadata.Entry entry = format.metadata.get(mi);
                            if (entry instanceof TextTrackMetadata) {
                                TextTrackMetadata sideloadedMetadata = (TextTrackMetadata) entry;
                                if (preselectedSideloadedTracksUrls.contains(sideloadedMetadata.url)) {
                                    enable = true;
                                    break;
                                }
                            }
                        }
                    }
                    Set<Integer> textTrackBlacklist = preselectedSubtitleTracks != null ?
                            preselectedSubtitleTracks.get(trackGroupIndex) : null;
                    enable = enable || enableBlacklistByGroup;
                    // Group membership and the URL whitelist are alternatives, but the per-group
                    // index set still applies. With a map of {0:{1}}, track 0 of group 0 is
                    // removed even if its URL is whitelisted.
                    boolean enableByBlacklist = textTrackBlacklist == null || textTrackBlacklist.contains(i);
                    if (!enable || !enableByBlacklist) {
                        filterReason |= 2;
                        Log.i(TAG, getRemovalMessage(TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_TEXT), format, "Track blacklisted"));
                        continue;
                    }
                }
                // Text formats get the same codec support check as audio and video, with the same
                // 0x10 reason bit on removal.
                boolean remove = removeByCodecSupport(TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_TEXT), format, rendererCapabilities).first;
                if (remove) {
                    filterReason |= 0x10;
                    Log.i(TAG, getRemovalMessage(TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_TEXT), format, "No codec support"));
                } else {
                    FormatWrapper wrapper = new FormatWrapper(format, i, 0, 1.0f);
                    formatList.add(wrapper);
                }
            }
        }
        FormatGroup group = new FormatGroup(trackGroup.id, formatList, trackGroupIndex, trackGroup.trickModeIds, 0, 1.0f);
        group.filterReason = filterReason;
        return group;
    }

    @NonNull
    private FormatGroup getSupportedMetadataGroup(@NonNull RendererCapabilities rendererCapabilities, @NonNull TrackGroup trackGroup, int trackGroupIndex, boolean isAd) {
        int filterReason = 0;
        List<FormatWrapper> formatList = new ArrayList<>();
        for (int i = 0; i < trackGroup.length; i++) {
            Format format = trackGroup.getFormat(i);
            FormatWrapper wrapper = new FormatWrapper(format, i, C.TRACK_TYPE_METADATA, 1.0f);
            formatList.add(wrapper);
        }
        FormatGroup group = new FormatGroup(trackGroup.id, formatList, trackGroupIndex, trackGroup.trickModeIds, C.TRACK_TYPE_METADATA, 1.0f);
        group.filterReason = filterReason;
        return group;
    }

    @NonNull
    private Map<RendererCapabilities, List<FormatGroup>> bindSupportedGroupsToRenderers(@NonNull RendererCapabilities[] rendererCapabilities, @NonNull TrackGroupArray trackGroupArray, boolean isAd) {
        Map<RendererCapabilities, List<FormatGroup>> formatGroupList = new HashMap<>();
        for (int trackGroupIndex = 0; trackGroupIndex < trackGroupArray.length; trackGroupIndex++) {
            TrackGroup trackGroup = trackGroupArray.get(trackGroupIndex);
            if (trackGroup.length > 0) {
                RendererCapabilities bestCapabilities = findBestRendererCapabilities(rendererCapabilities, trackGroup);
                if (bestCapabilities != null) {
                    FormatGroup group = getSupportedFormatGroup(bestCapabilities, trackGroup, trackGroupIndex, isAd);
                    if (group != null) {
                        // The list is created on a renderer's first group so later groups for the
                        // same renderer append to it.
                        if (!formatGroupList.containsKey(bestCapabilities)) {
                            formatGroupList.put(bestCapabilities, new ArrayList<FormatGroup>());
                        }
                        formatGroupList.get(bestCapabilities).add(group);
                    }
                } else {
                    String trackType = trackGroup.getFormat(0).sampleMimeType;
                    Log.w(TAG, "Unsupported track group with index: " + trackGroupIndex + ", type: " + trackType);
                    EventListener listener = eventListener;
                    if (listener != null) {
                        // The missing renderer is reported as 0 for video, 1 for audio, 2 for text
                        // or 3 otherwise, derived from the first format's sample MIME type.
                        listener.onNoRendererFound(getMediaType(MimeTypes.getTrackType(trackType)));
                    }
                }
            } else {
                Log.w(TAG, "Empty track group with index: " + trackGroupIndex);
            }
        }
        return formatGroupList;
    }

    /**
     * Sets the trickplay configuration and invalidates the selection if it changed.
     */
    void setTrickplayConfiguration(TrickplayConfiguration trickplayConfiguration) {
        // The same reference counts as unchanged. A change to or from null, or a difference in
        // maxTrackBitrate, preferTrickPlayTracks or trickplayTrack, counts as changed and triggers
        // invalidate().
        boolean same = true;
        if (this.trickplayConfiguration != trickplayConfiguration
                && (this.trickplayConfiguration == null
                || trickplayConfiguration == null
                || (this.trickplayConfiguration.maxTrackBitrate != trickplayConfiguration.maxTrackBitrate)
                || (this.trickplayConfiguration.preferTrickPlayTracks != trickplayConfiguration.preferTrickPlayTracks)
                || (this.trickplayConfiguration.trickplayTrack != trickplayConfiguration.trickplayTrack))) {
            same = false;
        }
        this.trickplayConfiguration = trickplayConfiguration;
        if (!same) {
            invalidate();
        }
    }

    /**
     * Adds the video tracks to the model and creates the video track selection. Returns the
     * selection, which may be null, and the collected filter reasons.
     */
    @NonNull
    private Pair<TrackSelection, Integer> addVideoGroupsAndSelect(@NonNull ModelSelection modelSelection,
                                                                  @NonNull List<FormatGroup> formatGroups,
                                                                  @NonNull TrackGroupArray trackGroupArray) {
        // Builds one VideoTrack per bound group from the formats under that group's resolution cap
        // and lets the model filters prune them. The survivors are added to the model, then one
        // track and its enabled qualities are chosen.
        int filterReason = 0;
        Map<VideoTrack, FormatGroup> videoTrackWithGroupList = new LinkedHashMap<>();
        for (FormatGroup formatGroup : formatGroups) {
            // Build video track
            MutableVideoTrack videoTrack = new MutableVideoTrack();
            videoTrack.setOriginalGroupIndex(formatGroup.trackGroupIndex);
            videoTrack.setTrickModeIds(formatGroup.trickModeIds);
            videoTrack.setId(formatGroup.id);
            for (FormatWrapper wrapper : formatGroup.formatWrapperList) {
                // The cap set in getSupportedVideoGroup removes formats larger than the smallest
                // one that fills the viewport. With a cap of 2073600, a 3840x2160 quality is left
                // out here.
                if (removeByMaxResolution(wrapper.format, formatGroup.maxVideoPixelsToRetain)) {
                    // We have a variant stream which is bigger than the available screen
                    filterReason |= 8;
                    Log.i(TAG, getRemovalMessage(TrackTypeUtils.getExoTrackTypeString(C.TRACK_TYPE_VIDEO), wrapper.format, "Larger than screen size. Video pixels > Max pixels: %d > %d. Max viewport size W x H: %d x %d", wrapper.format.getPixelCount(), formatGroup.maxVideoPixelsToRetain, maxViewportWidth, maxViewportHeight));
                } else {
                    VideoTrackQuality videoTrackQuality = new VideoTrackQuality(wrapper.format);
                    videoTrackQuality.setOriginalGroupIndex(formatGroup.trackGroupIndex);
                    videoTrackQuality.setOriginalTrackIndex(wrapper.trackIndex);
                    videoTrackQuality.setDrm(getDrm(wrapper.format, 0));
                    // Key status is looked up only for qualities with a resolved Drm. The others
                    // carry a null status.
                    videoTrackQuality.setDrmKeyStatus(videoTrackQuality.getDrm() != null ? KeyStatusHelper.getTrackKeyStatus(playerInfoProvider, wrapper.format.drmInitData, 0) : null);
                    videoTrack.addQuality(videoTrackQuality);
                }
            }
            // A group whose every format exceeded the cap yields no VideoTrack, but its filter
            // reasons are still collected below.
            if (videoTrack.getQualities().size() > 0) {
                videoTrackWithGroupList.put(videoTrack, formatGroup);
            }
            filterReason |= formatGroup.filterReason;
        }

        int outputTrackCount = videoTrackWithGroupList.size();
        for (PlayerModelFilter playerModelFilter : playerModelFilters) {
            // Each filter gets the live key set, so removing a track from that collection removes
            // its map entry. After each filter, tracks left without qualities are dropped, so the
            // next filter and the selection never see them.
            playerModelFilter.onVideoTracks((Collection) videoTrackWithGroupList.keySet());
            // Make sure we clean up any track without quality after the last filter run
            Iterator<VideoTrack> iterator = videoTrackWithGroupList.keySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getQualities().isEmpty()) {
                    iterator.remove();
                }
            }
        }
        // The extra reason bit is set when the model filters changed the number of video tracks.
        if (outputTrackCount != videoTrackWithGroupList.size()) {
            filterReason |= 0x400;
        }

        float bestScore = 0;

        VideoTrack bestScoreRepresentation = null;
        VideoTrack trickplayTrack = null;
        VideoTrack rendition = null;
        for (Map.Entry<VideoTrack, FormatGroup> entry : videoTrackWithGroupList.entrySet()) {
            VideoTrack videoTrack = entry.getKey();
            FormatGroup formatGroup = entry.getValue();
            // When trick-play tracks are preferred, the last group that has trick-mode IDs wins.
            if (trickplayConfiguration != null && trickplayConfiguration.preferTrickPlayTracks && formatGroup.trickModeIds.length > 0) {
                trickplayTrack = videoTrack;
            }
            // Track selection based on the score
            if (bestScore < formatGroup.score && !formatGroup.isTrickMode()) {
                bestScoreRepresentation = videoTrack;
                bestScore = formatGroup.score;
            }
            // Only a non-negative initial index can match, so -1 and -2 leave rendition null.
            if (initialVideoTrackGroupIndex >= 0 && videoTrack.getOriginalGroupIndex() == initialVideoTrackGroupIndex) {
                rendition = videoTrack;
            }
            modelSelection.playerModel.addVideoTrack(videoTrack);
        }

        TrackSelection selection = null;
        // Tracks were already added to the model above, so a disabled video type still lists its
        // tracks without selecting one.
        if (!disableVideo) {
            if (!modelSelection.isAd) {
                if (trickplayTrack != null) {
                    modelSelection.selectedVideoTrack = trickplayTrack;
                } else if (videoTrackOverride != null) {
                    trickplayTrack = TrackMatch.getBestVideoTrackMatch(modelSelection.playerModel.getVideoTracks(), videoTrackOverride);
                }
                // For content, the order is the preferred trick-play track, then the override's
                // match, then the track from initialVideoTrackGroupIndex (null if no group
                // matched), then the best score. Ads always take the best score.
                if (trickplayTrack != null) {
                    modelSelection.selectedVideoTrack = trickplayTrack;
                } else if (initialVideoTrackGroupIndex != -2)
                    modelSelection.selectedVideoTrack = rendition;
                else
                    modelSelection.selectedVideoTrack = bestScoreRepresentation;
            } else {
                modelSelection.selectedVideoTrack = bestScoreRepresentation;
            }
            if (modelSelection.selectedVideoTrack != null && modelSelection.selectedVideoTrack.getQualities().size() > 0) {
                List<VideoTrackQuality> selectedVideoTrackQualities = modelSelection.selectedVideoTrack.getQualities();
                List<Integer> qualityIndices = new ArrayList<>();
                for (VideoTrackQuality track : selectedVideoTrackQualities) {
                    KeyStatus keyStatus = track.getDrmKeyStatus();
                    // Qualities whose DRM key status marks them disabled are left out of the
                    // adaptive selection but stay in the model.
                    boolean enableQuality = !DrmUtils.isDisabled(track.getDrm(), keyStatus);
                    if (enableQuality) {
                        qualityIndices.add(track.getOriginalTrackIndex());
                        // An equal quality from the previous model is restored as the current
                        // quality, so the choice survives a reselection.
                        if (oldModel != null && track.equals(oldModel.getCurrentVideoQuality())) {
                            // Reset to old value
                            modelSelection.playerModel.setVideoTrackQuality(oldModel.getCurrentVideoQuality());
                        }
                    }
                }
                if (!qualityIndices.isEmpty()) {
                    VideoTrack selectedVideoTrack = modelSelection.selectedVideoTrack;
                    TrackGroup trackGroup = trackGroupArray.get(selectedVideoTrack.getOriginalGroupIndex());
                    // The selection spans only the original track indices of the enabled
                    // qualities. If none remain, no selection is made and the video renderer is
                    // disabled.
                    selection = videoTrackSelectionFactory.createTrackSelection(trackGroup, Util.toArray(qualityIndices));
                } else {
                    Log.d(TAG, "No video tracks are available for selection");
                }
            }
        }
        // Release the reference to the old model
        oldModel = null;
        // The reason bits include every group's own reasons and the cap and model-filter bits
        // added here. selectTracks reports them when no video track survives.
        return new Pair<>(selection, filterReason);
    }

    @NonNull
    private Pair<TrackSelection, Integer> addAudioGroupsAndSelect(@NonNull ModelSelection modelSelection,
                                                                  @NonNull List<FormatGroup> formatGroups,
                                                                  @NonNull TrackGroupArray trackGroupArray) {
        // Turns every kept audio format into its own AudioTrack, lets the model filters prune the
        // list in place, adds all remaining tracks to the model, then picks one as a
        // FixedTrackSelection.
        int filterReason = 0;
        List<AudioTrack> tracks = new LinkedList<>();
        for (FormatGroup formatGroup : formatGroups) {
            for (FormatWrapper wrapper : formatGroup.formatWrapperList) {
                AudioTrack track = new AudioTrack(-1, wrapper.format);
                track.setOriginalGroupIndex(formatGroup.trackGroupIndex);
                track.setOriginalTrackIndex(wrapper.trackIndex);
                // Audio formats resolve the audio DRM, unlike video qualities.
                track.setDrm(getDrm(wrapper.format, 1));
                tracks.add(track);
            }
            filterReason |= formatGroup.filterReason;
        }
        int outputTrackCount = tracks.size();
        for (PlayerModelFilter playerModelFilter : playerModelFilters) {
            playerModelFilter.onAudioTracks(tracks);
        }
        if (outputTrackCount != tracks.size()) {
            filterReason |= 0x400;
        }

        AudioTrack defaultTrack = null;
        AudioTrack contentTrack = null;
        AudioTrack indexOverrideTrack = null;
        for (AudioTrack track : tracks) {
            TrackIndexOverride indexOverride = audioTrackIndexOverride;
            // An index override matches on the track's original group and track index, so it
            // survives a rebuild of the model.
            if (indexOverride != null && indexOverride.trackGroupIndex == track.getOriginalGroupIndex()
                    && indexOverride.trackIndex == track.getOriginalTrackIndex()) {
                indexOverrideTrack = track;
            }
            boolean isDefault = (track.getSelectionFlags() & C.SELECTION_FLAG_DEFAULT) != 0;
            boolean isPreferredLanguage = false;
            // The preference is normalized and compared first, then the raw preference is
            // lower-cased and compared. Either match marks the track.
            String preferredTextLang = Util.normalizeLanguageCode(preferredAudioLanguage);
            if (preferredTextLang != null && preferredTextLang.equals(track.getLanguage())) {
                isPreferredLanguage = true;
            } else if (preferredAudioLanguage != null && preferredAudioLanguage.toLowerCase().equals(track.getLanguage())) {
                isPreferredLanguage = true;
            }
            // Only the first track flagged as default and the first in the preferred language are
            // remembered.
            if (defaultTrack == null && isDefault) {
                defaultTrack = track;
            }
            if (contentTrack == null && isPreferredLanguage) {
                contentTrack = track;
            }
            modelSelection.playerModel.addAudioTrack(track);
        }
        TrackSelection selection = null;
        if (!disableAudio) {
            // A trick-play configuration with keepAudioEnabled false leaves audio unselected,
            // though its tracks stay in the model.
            if (trickplayConfiguration == null || trickplayConfiguration.keepAudioEnabled) {
                // For content, the order is the override's match, then the index override's track,
                // then the preferred language, the default flag, and the first track. If the index
                // override matched nothing, no audio is selected. Ads use only the default flag
                // and the first track.
                if (!modelSelection.isAd) {
                    if (audioTrackOverride != null) {
                        modelSelection.selectedAudioTrack = TrackMatch.getBestAudioTrackMatch(modelSelection.playerModel.getAudioTracks(), audioTrackOverride);
                    } else if (audioTrackIndexOverride != null) {
                        modelSelection.selectedAudioTrack = indexOverrideTrack;
                    } else if (contentTrack != null) {
                        modelSelection.selectedAudioTrack = contentTrack;
                    } else if (defaultTrack != null) {
                        modelSelection.selectedAudioTrack = defaultTrack;
                    } else if (modelSelection.playerModel.getAudioTracks().size() > 0) {
                        modelSelection.selectedAudioTrack = modelSelection.playerModel.getAudioTracks().get(0);
                    }
                } else {
                    if (defaultTrack != null) {
                        modelSelection.selectedAudioTrack = defaultTrack;
                    } else if (modelSelection.playerModel.getAudioTracks().size() > 0) {
                        modelSelection.selectedAudioTrack = modelSelection.playerModel.getAudioTracks().get(0);
                    }
                }
                if (modelSelection.selectedAudioTrack != null) {
                    TrackGroup selectedTrackGroup = trackGroupArray.get(modelSelection.selectedAudioTrack.getOriginalGroupIndex());
                    // The selection points at the chosen track's position inside its original
                    // TrackGroup, marked as a manual choice.
                    selection = new FixedTrackSelection(selectedTrackGroup, modelSelection.selectedAudioTrack.getOriginalTrackIndex(), C.SELECTION_REASON_MANUAL, null);
                }
            }
        }
        return new Pair<>(selection, filterReason);
    }

    @NonNull
    private Pair<TrackSelection, Integer> addTextGroupsAndSelect(@NonNull ModelSelection modelSelection,
                                                                 @NonNull List<FormatGroup> formatGroups,
                                                                 @NonNull TrackGroupArray trackGroupArray) {
        // Builds one SubtitleTrack per kept text format, marking tracks with TextTrackMetadata as
        // side-loaded, then filters, adds and selects them like audio.
        int filterReason = 0;
        List<SubtitleTrack> tracks = new ArrayList<>();
        for (FormatGroup formatGroup : formatGroups) {
            for (FormatWrapper wrapper : formatGroup.formatWrapperList) {
                SubtitleTrack track = new SubtitleTrack(wrapper.format);
                track.setOriginalGroupIndex(formatGroup.trackGroupIndex);
                track.setOriginalTrackIndex(wrapper.trackIndex);
                // Copies the embedded track group index from the TrackGroup at the track's
                // original position.
                track.setEmbeddedTrackGroupIndex(trackGroupArray.get(formatGroup.trackGroupIndex).embeddedTrackGroupIndex);
                if (wrapper.format.metadata != null) {
                    for (int i = 0; i < wrapper.format.metadata.length(); i++) {
                        Metadata.Entry entry = wrapper.format.metadata.get(i);
                        if (entry instanceof TextTrackMetadata) {
                            TextTrackMetadata textTrackMetadata = (TextTrackMetadata) entry;
                            if (textTrackMetadata.url != null) {
                                track.setUrl(textTrackMetadata.url);
                            }
                            if (textTrackMetadata.name != null) {
                                track.setName(textTrackMetadata.name);
                            }
                            // Any TextTrackMetadata entry marks the track as side-loaded, even one
                            // without a URL or name. Only the first such entry is read.
                            track.setSideloaded(true);
                            break;
                        }
                    }
                }
                tracks.add(track);
            }
            filterReason |= formatGroup.filterReason;
        }
        // Side-loaded tracks are counted before the model filters run, so a filter removing them
        // sets the same reason bit as for other tracks.
        int outputTrackCount = tracks.size();
        for (PlayerModelFilter playerModelFilter : playerModelFilters) {
            playerModelFilter.onSubtitleTracks(tracks);
        }
        if (outputTrackCount != tracks.size()) {
            filterReason |= 0x400;
        }

        SubtitleTrack defaultTrack = null;
        SubtitleTrack contentTrack = null;
        SubtitleTrack indexOverrideTrack = null;
        for (SubtitleTrack textRepresentation : tracks) {
            TrackIndexOverride indexOverride = subtitleTrackIndexOverride;
            if (indexOverride != null && indexOverride.trackGroupIndex == textRepresentation.getOriginalGroupIndex()
                    && indexOverride.trackIndex == textRepresentation.getOriginalTrackIndex()) {
                indexOverrideTrack = textRepresentation;
            }
            Format format = textRepresentation.getFormat();
            boolean isDefault = (format.selectionFlags & C.SELECTION_FLAG_DEFAULT) != 0;
            boolean isPreferredLanguage = false;
            // The language preference is matched the same two ways as for audio, but against the
            // Format's language field.
            String preferredTextLang = Util.normalizeLanguageCode(preferredTextLanguage);
            if (preferredTextLang != null && preferredTextLang.equals(format.language)) {
                isPreferredLanguage = true;
            } else if (preferredTextLanguage != null && preferredTextLanguage.toLowerCase().equals(format.language)) {
                isPreferredLanguage = true;
            }
            if (defaultTrack == null && isDefault) {
                defaultTrack = textRepresentation;
            }
            if (contentTrack == null && isPreferredLanguage) {
                contentTrack = textRepresentation;
            }
            modelSelection.playerModel.addSubtitleTrack(textRepresentation);
        }
        TrackSelection selection = null;
        if (!disableSubtitle) {
            if (!modelSelection.isAd) {
                if (subtitleTrackOverride != null) {
                    modelSelection.selectedSubtitleTrack = TrackMatch.getBestSubtitleTrackMatch(modelSelection.playerModel.getSubtitleTracks(), subtitleTrackOverride);
                } else if (subtitleTrackIndexOverride != null) {
                    // If the index override matched no track, no subtitle is selected, even when a
                    // default or preferred-language track exists.
                    modelSelection.selectedSubtitleTrack = indexOverrideTrack;
                } else if (contentTrack != null) {
                    modelSelection.selectedSubtitleTrack = contentTrack;
                } else if (defaultTrack != null) {
                    modelSelection.selectedSubtitleTrack = defaultTrack;
                } else if (PlayerSDK.ENABLE_TEXT_WITH_NO_PREFERRED_LANGUAGE && modelSelection.playerModel.getSubtitleTracks().size() > 0) {
                    modelSelection.selectedSubtitleTrack = modelSelection.playerModel.getSubtitleTracks().get(0);
                }
            } else {
                if (defaultTrack != null) {
                    modelSelection.selectedSubtitleTrack = defaultTrack;
                } else if (modelSelection.playerModel.getSubtitleTracks().size() > 0) {
                    modelSelection.selectedSubtitleTrack = modelSelection.playerModel.getSubtitleTracks().get(0);
                }
            }
            if (modelSelection.selectedSubtitleTrack != null) {
                TrackGroup selectedTrackGroup = trackGroupArray.get(modelSelection.selectedSubtitleTrack.getOriginalGroupIndex());
                selection = new FixedTrackSelection(selectedTrackGroup, modelSelection.selectedSubtitleTrack.getOriginalTrackIndex(), C.SELECTION_REASON_MANUAL, null);
            }
        }
        return new Pair<>(selection, filterReason);
    }

    @NonNull
    private Pair<TrackSelection, Integer> addMetadataGroupsAndSelect(@NonNull ModelSelection modelSelection,
                                                                     @NonNull List<FormatGroup> formatGroups,
                                                                     @NonNull TrackGroupArray trackGroupArray) {

        // Only the first bound metadata group and its first format are selected. Further groups
        // are neither selected nor checked for reasons.
        int filterReason = 0;
        TrackSelection selection = null;
        if (formatGroups.size() > 0) {
            FormatGroup formatGroup = formatGroups.get(0);
            if (formatGroup.formatWrapperList.size() > 0) {
                FormatWrapper wrapper = formatGroup.formatWrapperList.get(0);
                selection = new FixedTrackSelection(trackGroupArray.get(formatGroup.trackGroupIndex), wrapper.trackIndex, C.SELECTION_REASON_MANUAL, null);
            }
            filterReason |= formatGroup.filterReason;
        }
        return new Pair<>(selection, filterReason);
    }

    /**
     * Resolves the DRM of a protected format.
     *
     * @param trackType 0 for video, 1 for audio
     */
    @Nullable
    private Drm getDrm(@NonNull Format format, int trackType) {
        // A format counts as protected when its DrmInitData names a scheme type or holds scheme
        // data. Unprotected formats, a missing DRM configuration and any trackType other than 0 or
        // 1 all give null.
        Drm drm = null;
        if (playerConfig != null && playerConfig.drmConfiguration != null) {
            boolean hasDrm = (format.drmInitData != null && (format.drmInitData.schemeType != null ||
                    format.drmInitData.schemeDataCount > 0));

            if (hasDrm) {
                if (trackType == 1) {
                    drm = playerConfig.drmConfiguration.resolvedAudioDrm();
                } else if (trackType == 0) {
                    drm = playerConfig.drmConfiguration.resolvedDrm();
                }
            }
        }
        return drm;
    }

    @Override
    @NonNull
    public TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities, TrackGroupArray trackGroups, MediaSource.MediaPeriodId periodId, Timeline timeline, Object manifest) throws ExoPlaybackException {
        // A fresh ModelSelection is built on every call and filled renderer by renderer. The ad
        // flag it records changes filtering and selection all through the per-type methods.
        ModelSelection modelSelection = new ModelSelection();
        modelSelection.uid = periodId.periodUid;
        modelSelection.isAd = periodId.isAd();
        modelSelection.timeline = timeline;
        modelSelection.manifest = manifest;
        @NonNull TrackSelection[] rendererTrackSelections = new TrackSelection[rendererCapabilities.length];
        // Binding happens once up front, so each renderer below sees only the groups it won.
        Map<RendererCapabilities, List<FormatGroup>> bindingMap = bindSupportedGroupsToRenderers(rendererCapabilities, trackGroups, periodId.isAd());
        boolean enableTunnelingPlayback = false;
        boolean enableTunnelingPlaybackWithoutAudio = false;
        if (playerConfig != null) {
            enableTunnelingPlayback = playerConfig.enableTunneling;
            enableTunnelingPlaybackWithoutAudio = playerConfig.enableTunnelingWithoutAudio;
        }
        boolean tunnelingPlaybackEnabled = enableTunnelingPlayback;
        boolean hasAudio = false;
        int firstAudioRenderer = -1;
        boolean hasVideo = false;
        int firstVideoRenderer = -1;
        // Renderers are visited in array order, and rendererTrackSelections keeps that order for
        // the result.
        for (int i = 0; i < rendererCapabilities.length; i++) {
            RendererCapabilities rendererCapability = rendererCapabilities[i];
            Pair<TrackSelection, Integer> selection = null;
            if (bindingMap.containsKey(rendererCapability)) {
                List<FormatGroup> formatGroups = bindingMap.get(rendererCapability);
                // Track selection
                switch (rendererCapability.getTrackType()) {
                    case C.TRACK_TYPE_VIDEO: {
                        selection = addVideoGroupsAndSelect(modelSelection, formatGroups, trackGroups);
                        modelSelection.videoSelection = selection.first;
                        // Tunneling needs the config flag and tunneling support for every format
                        // in the selection. A second video renderer with support turns tunneling
                        // off, and the break leaves the switch at once.
                        if (enableTunnelingPlayback
                                && rendererSupportsTunneling(selection.first, rendererCapability)) {
                            if (firstVideoRenderer != -1) {
                                tunnelingPlaybackEnabled = false;
                                break;
                            } else {
                                firstVideoRenderer = i;
                                hasVideo = true;
                            }
                        }
                        if (eventListener != null) {
                            if (modelSelection.playerModel.getVideoTracks().size() == 0 && formatGroups.size() > 0) {
                                // The event fires only when groups were bound but no video track
                                // survived. The reason bits tell which filters removed them.
                                eventListener.onUnsupportedContent(0, selection.second);
                            }
                        }
                        break;
                    }
                    case C.TRACK_TYPE_AUDIO: {
                        selection = addAudioGroupsAndSelect(modelSelection, formatGroups, trackGroups);
                        if (selection.first != null) {
                            selection.first.getSelectionReason();
                        }
                        // Audio follows the same single-renderer tunneling rule as video.
                        if (enableTunnelingPlayback
                                && rendererSupportsTunneling(selection.first, rendererCapability)) {
                            if (firstAudioRenderer != -1) {
                                tunnelingPlaybackEnabled = false;
                                break;
                            } else {
                                firstAudioRenderer = i;
                                hasAudio = true;
                            }
                        }
                        if (eventListener != null) {
                            if (modelSelection.playerModel.getAudioTracks().size() == 0 && formatGroups.size() > 0) {
                                // Audio reports unsupported content with media type 1 when bound
                                // groups yield no track.
                                eventListener.onUnsupportedContent(1, selection.second);
                            }
                        }
                        break;
                    }
                    case C.TRACK_TYPE_TEXT: {
                        selection = addTextGroupsAndSelect(modelSelection, formatGroups, trackGroups);
                        if (selection.first != null) {
                            selection.first.getSelectionReason();
                        }
                        if (eventListener != null) {
                            if (modelSelection.playerModel.getSubtitleTracks().size() == 0 && formatGroups.size() > 0) {
                                // Text reports unsupported content with media type 2 when bound
                                // groups yield no track.
                                eventListener.onUnsupportedContent(2, selection.second);
                            }
                        }
                        break;
                    }
                    case C.TRACK_TYPE_METADATA: {
                        selection = addMetadataGroupsAndSelect(modelSelection, formatGroups, trackGroups);
                        break;
                    }
                }
            } else {
                Log.i(TAG, "No tracks found for renderer: " + TrackTypeUtils.getExoTrackTypeString(rendererCapability.getTrackType()));
            }
            if (selection != null) {
                if (selection.first != null) {
                    if (rendererCapability.getTrackType() == C.TRACK_TYPE_TEXT) {
                        Log.w(TAG, "The playback will not be blocked whilst the subtitles are loading");
                    }
                } else {
                    Log.d(TAG, "No track selection created for renderer: " + TrackTypeUtils.getExoTrackTypeString(rendererCapability.getTrackType()));
                }
            }
            // A renderer without a selection keeps null, which disables it below.
            rendererTrackSelections[i] = selection != null ? selection.first : null;
        }
        // Enable tunneling support
        tunnelingPlaybackEnabled &= (hasAudio || enableTunnelingPlaybackWithoutAudio) && hasVideo;
        @NonNull TrackSelectionArray selection = new TrackSelectionArray(rendererTrackSelections);
        @NonNull RendererConfiguration[] rendererConfiguration = new RendererConfiguration[rendererCapabilities.length];
        @NonNull boolean[] rendererEnabledFlags = new boolean[rendererCapabilities.length];
        // Tunneling needs the config flag, a tunneling video renderer, and either a tunneling
        // audio renderer or the without-audio flag. An API level below 21 turns it off with a
        // warning.
        if (!tunnelingPlaybackEnabled || (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            if (tunnelingPlaybackEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Log.w(TAG, "Tunneling is only supported on API >= 21!");
                tunnelingPlaybackEnabled = false;
            }
        } else {
            if (tunnelingAudioSessionId == C.AUDIO_SESSION_ID_UNSET) {
                // The session ID is generated once and kept in a field, so later selections reuse
                // it.
                tunnelingAudioSessionId = C.generateAudioSessionIdV21(PlayerSDK.getContext());
            }
        }
        if (tunnelingPlaybackEnabled) {
            Log.i(TAG, "Enabled Tunneling Support");
        }
        for (int i = 0; i < rendererCapabilities.length; i++) {
            // A renderer is enabled exactly when it has a selection. Disabled renderers get a null
            // configuration.
            rendererEnabledFlags[i] = rendererTrackSelections[i] != null;
            if (rendererEnabledFlags[i] == false) {
                rendererConfiguration[i] = null;
            } else {
                // Only the first tunneling audio and video renderers get the tunneling
                // configuration. The others get the default one.
                if (tunnelingPlaybackEnabled && (i == firstAudioRenderer || i == firstVideoRenderer)) {
                    Log.d(TAG, "Enable Tunneling for renderer " + i);
                    rendererConfiguration[i] = new RendererConfiguration(tunnelingAudioSessionId);
                } else {
                    rendererConfiguration[i] = RendererConfiguration.DEFAULT;
                }
            }
        }
        if (eventListener != null) {
            eventListener.onTrackSelection(modelSelection);
        }
        // The ModelSelection travels as the result's info object. The player hands it back to
        // onSelectionActivated when the result is used, and createModel reads it out of a result.
        return new ForceSwitchTrackSelectorResult(trackGroups, rendererEnabledFlags, selection, modelSelection, rendererConfiguration);
    }

    /**
     * Returns whether a renderer supports tunneling for a {@link TrackSelection}.
     *
     * @param trackSelection     The track selection. May be null if no selection is made.
     * @param rendererCapability The renderer capabilities.
     * @return Whether tunneling is supported.
     */
    private static boolean rendererSupportsTunneling(@Nullable TrackSelection trackSelection, RendererCapabilities rendererCapability) {
        // Every format in the selection must report tunneling support. A null selection or a
        // failing check counts as no support.
        if (trackSelection == null) {
            return false;
        }
        for (int i = 0; i < trackSelection.length(); i++) {
            Format trackFormat = trackSelection.getFormat(i);
            int tunnelingSupport;
            try {
                tunnelingSupport = rendererCapability.supportsFormat(trackFormat);
            } catch (ExoPlaybackException e) {
                Log.e(TAG, "Unable to determine tunneling support: " + e.getMessage(), e);
                return false;
            }
            if ((tunnelingSupport & RendererCapabilities.TUNNELING_SUPPORT_MASK) != RendererCapabilities.TUNNELING_SUPPORTED) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    public ModelSelection createModel(@NonNull TrackSelectorResult result) {
        // Returns null for results that did not come from selectTracks here, since only those
        // carry a ModelSelection.
        ModelSelection model = null;
        if (result.info instanceof ModelSelection) {
            model = (ModelSelection) result.info;
        }
        return model;
    }

    // Listener methods
    @Override
    public synchronized void onSelectionActivated(Object selectionState) {
        // Ad selections are ignored, so contentModelSelection and the key status updates always
        // refer to content.
        if (selectionState instanceof ModelSelection && !((ModelSelection) selectionState).isAd) {
            contentModelSelection = (ModelSelection) selectionState;
            for (SubtitleTrack subtitleTrack : contentModelSelection.playerModel.getSubtitleTracks()) {
                // Check if we can provide the url to the subtitle track
                if (!subtitleTrack.getSideloaded()) {
                    String url = getSubtitlesUrl(contentModelSelection.manifest, subtitleTrack.getFormat(),
                            subtitleTrack.getOriginalGroupIndex(), subtitleTrack.getOriginalTrackIndex());
                    subtitleTrack.setUrl(url);
                }
            }

            // Thumbnails and descriptors come from the manifest kept in the selection, taken when
            // selectTracks ran.
            extractDashMetadata(contentModelSelection);

            // Also update the current key status if the track was recreated
            updateDrmKeyStatus(contentModelSelection);

            if (eventListener != null) {
                // Both events fire on activation, so listeners receive an initial key status even
                // when nothing changed.
                eventListener.onTrackSelectionActivated(contentModelSelection);
                // Trigger the event once to always get the keyStatus the first time
                eventListener.onTrackKeyStatusChanged();
            }
        }
    }

    /**
     * Sets the current player model that is no longer needed, but also contains settings that will
     * be applied again to the next model to be created.
     *
     * @param oldModel
     */
    void setOldModel(@Nullable PlayerModel oldModel) {
        // Read and cleared by the next video selection in addVideoGroupsAndSelect.
        this.oldModel = oldModel;
    }

    /**
     * Uses the KeyStatusHelper to update the key status of the video qualities. Returns whether
     * any key status changed.
     */
    private boolean updateDrmKeyStatus(@NonNull ModelSelection model) {
        // Walks every quality of every video track in the model, not just the selected one.
        // Qualities without a Drm get a null status.
        boolean trackStatusUpdated = false;
        for (VideoTrack videoTrack : model.playerModel.getVideoTracks()) {
            for (VideoTrackQuality track : videoTrack.getQualities()) {
                KeyStatus oldKeyStatus = track.getDrmKeyStatus();
                KeyStatus keyStatus = track.getDrm() != null ?
                        KeyStatusHelper.getTrackKeyStatus(playerInfoProvider, track.getDrmInitData(), 0) : null;
                // KeyStatus is compared by identity, which is enough for enum constants.
                if (oldKeyStatus != keyStatus) {
                    track.setDrmKeyStatus(keyStatus);
                    if (!trackStatusUpdated) {
                        trackStatusUpdated = true;
                    }
                }
            }
        }
        return trackStatusUpdated;
    }

    /**
     * Extract additional meta data for DASH manifests like thumbnails.
     *
     * @param modelSelection Current track selection state.
     */
    private void extractDashMetadata(ModelSelection modelSelection) {
        // Only DASH manifests carry thumbnails and descriptors here. Other manifests leave the
        // model unchanged.
        final Object manifest = modelSelection.manifest;
        if (manifest instanceof DashManifest) {
            DashManifest dashManifest = (DashManifest) manifest;
            extractDashThumbnails(dashManifest, modelSelection.timeline, modelSelection.playerModel);
            // Descriptors are read from the current period only, so they match the adaptation sets
            // the tracks came from.
            final int index = playerInfoProvider != null ? playerInfoProvider.getCurrentPeriodIndexInCurrentWindow() : -1;
            if (index != -1) {
                final Period period = dashManifest.getPeriod(index);
                setTrackDescriptors(period, modelSelection.playerModel.getVideoTracks());
                setTrackDescriptors(period, modelSelection.playerModel.getAudioTracks());
                setTrackDescriptors(period, modelSelection.playerModel.getSubtitleTracks());
            }
        }
    }

    /**
     * Extract the {@link ThumbnailDataTrack}s from the provided {@link DashManifest}.
     *
     * @param manifest Manifest to be processed.
     * @param timeline
     * @param playerModel
     */
    public static void extractDashThumbnails(DashManifest manifest, Timeline timeline, PlayerModel playerModel) {
        // Scans every period's adaptation sets and returns thumbnail tracks from image
        // representations with a parseable tile grid. The model's embedded thumbnail list is
        // replaced even when none are found.
        final List<ThumbnailDataTrack> thumbnailTracks = new LinkedList<>();
        final int periodCount = manifest.getPeriodCount();
        // Period starts are stored relative to the first period. Periods at 5000 ms and 65000 ms
        // become 0 and 60000.
        final long firstPeriodStartMs = manifest.getPeriod(0).startMs;
        for (int periodIndex = 0; periodIndex < periodCount; periodIndex++) {
            final Period period = manifest.getPeriod(periodIndex);
            for (AdaptationSet adaptationSet : period.adaptationSets) {
                if (adaptationSet.representations.isEmpty()) {
                    continue;
                }
                Representation representation = adaptationSet.representations.get(0);
                // Only the first representation of each adaptation set decides whether the set
                // holds images and supplies the format.
                if (MimeTypes.isImage(representation.format.containerMimeType)) {
                    final ThumbnailDataTrack thumbnailTrack = new ThumbnailDataTrack(representation.format);
                    // Embedded Thumbnails from DASH will be marked as embedded
                    thumbnailTrack.setSideloaded(false);
                    thumbnailTrack.setPeriodStartMs(period.startMs - firstPeriodStartMs);
                    // Get the duration of the period, in some manifests it seems to be not specified.
                    // In that case we take the value from the window in the timeline.
                    long periodDurationMs = manifest.getPeriodDurationMs(periodIndex);
                    if (periodDurationMs == C.TIME_UNSET) {
                        Timeline.Window window = new Timeline.Window();
                        for (int windowIdx = 0; windowIdx < timeline.getWindowCount(); windowIdx++) {
                            timeline.getWindow(windowIdx, window);
                            if (periodIndex >= window.firstPeriodIndex && periodIndex <= window.lastPeriodIndex) {
                                // If no timeline window covers the period, the duration stays
                                // C.TIME_UNSET.
                                periodDurationMs = TimeUtils.us2ms(window.durationUs);
                                break;
                            }
                        }
                    }
                    thumbnailTrack.setPeriodDurationMs(periodDurationMs);
                    // Only multi-segment representations produce a thumbnail track. Other image
                    // representations are passed over.
                    if (representation instanceof Representation.MultiSegmentRepresentation) {
                        Representation.MultiSegmentRepresentation multiSegmentRepresentation =
                                (Representation.MultiSegmentRepresentation) representation;
                        thumbnailTrack.setStartSegmentNumber(multiSegmentRepresentation.getFirstSegmentNum());
                        // Get the duration of the thumbnail. If the same for all thumbnails it should
                        // just return the duration of one.
                        long durationUs = multiSegmentRepresentation.getDurationUs(multiSegmentRepresentation.getFirstSegmentNum(), manifest.getPeriodDurationUs(periodIndex));
                        // TimeUnit conversion truncates, so a segment of 2,500,000 µs gives a
                        // template duration of 2 s.
                        long durationS = TimeUnit.SECONDS.convert(durationUs, TimeUnit.MICROSECONDS);
                        thumbnailTrack.setTemplateDuration(durationS);
                        thumbnailTrack.setRepresentation(multiSegmentRepresentation);
                        // Look for the thumbnail tile property to get the grid size
                        boolean thumbnailElementFound = false;
                        boolean thumbnailElementDataParsed = false;
                        List<Descriptor> essentialProperties = representation.essentialProperties;
                        for (Descriptor property : essentialProperties) {
                            // The scheme URI is matched case-insensitively on its suffix, and only
                            // the first matching property is read.
                            if (property.schemeIdUri.toLowerCase().endsWith("thumbnail_tile")) {
                                // Parse value (25x17) to get the rows and cols
                                thumbnailElementFound = true;
                                String[] values = property.value.split("x");
                                // A value with more or fewer than two parts, or a part that is not
                                // an integer, leaves the grid unparsed and the track is skipped.
                                if (values.length == 2) {
                                    try {
                                        thumbnailTrack.setGridWidth(Integer.parseInt(values[0]));
                                        thumbnailTrack.setGridHeight(Integer.parseInt(values[1]));
                                        thumbnailElementDataParsed = true;
                                    } catch (NumberFormatException e) {
                                        // Ignored
                                    }
                                }
                                break;
                            }
                        }
                        if (!thumbnailElementFound) {
                            Log.w(TAG, "Could not find a 'thumbnail_tile' EssentialProperty.");
                            continue;
                        }
                        if (!thumbnailElementDataParsed) {
                            Log.w(TAG, "Invalid number format in Thumbnails EssentialProperty.");
                            continue;
                        }
                        thumbnailTracks.add(thumbnailTrack);
                    }
                }
            }
        }
        // The whole list is handed over at once, replacing earlier embedded thumbnails.
        playerModel.updateEmbeddedThumbnailTracks(thumbnailTracks);
    }

    /**
     * Relies on a track's original group index being the position of its adaptation set within the
     * period. Tracks whose index is out of range keep their earlier descriptors.
     */
    private void setTrackDescriptors(Period p, List<? extends Track> tracks) {
        for (Track track : tracks) {
            int originalGroupIdx = track.getOriginalGroupIndex();
            if (p.adaptationSets.size() > originalGroupIdx) {
                AdaptationSet set = p.adaptationSets.get(originalGroupIdx);
                List<DashDescriptor> descriptors = new ArrayList<>();
                // Add all descriptors to the track that appeared
                if (set != null) {
                    // The numeric type tells the descriptor lists apart: role 0, essential 1,
                    // supplemental 2, accessibility 3, viewpoint 4, rating 5, inband event stream
                    // 6.
                    mapDescriptors(descriptors, set.roleDescriptors, 0);
                    mapDescriptors(descriptors, set.accessibilityDescriptors, 3);
                    mapDescriptors(descriptors, set.essentialProperties, 1);
                    mapDescriptors(descriptors, set.supplementalProperties, 2);
                    mapDescriptors(descriptors, set.viewpointDescriptors, 4);
                    mapDescriptors(descriptors, set.ratingDescriptors, 5);
                    mapDescriptors(descriptors, set.inbandEventStreams, 6);
                }
                // A fresh list replaces any earlier descriptors, so repeated activations do not
                // pile up duplicates.
                track.setDescriptors(descriptors);
            }
        }
    }

    /**
     * Copies scheme URI, value and ID of each descriptor into a DashDescriptor tagged with the
     * given type, appending in list order.
     */
    private void mapDescriptors(@NonNull List<DashDescriptor> dashDescriptors, @NonNull List<Descriptor> adaptationDescriptors, int descriptorType) {
        for (Descriptor d : adaptationDescriptors) {
            DashDescriptor dd = new DashDescriptor(descriptorType, d.schemeIdUri, d.value, d.id);
            dashDescriptors.add(dd);
        }
    }

    @Nullable
    private String getSubtitlesUrl(@Nullable Object manifest, @Nullable Format format, int groupIndex, int trackIndex) {
        if (manifest instanceof DashManifest && playerInfoProvider != null) {
            int periodIndex = playerInfoProvider.getCurrentPeriodIndexInCurrentWindow();
            if (periodIndex != -1 && groupIndex >= 0 && trackIndex >= 0) {
                DashManifest dashManifest = (DashManifest) manifest;
                List<AdaptationSet> adaptationSets = dashManifest.getPeriod(periodIndex).adaptationSets;
                if (groupIndex < adaptationSets.size()) {
                    AdaptationSet adaptationSet = adaptationSets.get(groupIndex);
                    Representation representation = adaptationSet.representations.get(trackIndex);
                    return representation.baseUrls.get(0);
                }
            }
        } else if (manifest instanceof HlsManifest) {
            HlsManifest hlsManifest = (HlsManifest) manifest;
            for (HlsMasterPlaylist.Rendition rendition : hlsManifest.masterPlaylist.subtitles) {
                // The rendition is found through Format equality, so the track's format must equal
                // the master playlist rendition's format.
                if (rendition.format.equals(format)) {
                    if (rendition.url != null && rendition.url.isAbsolute()) {
                        return rendition.url.toString();
                    } else {
                        // Resolve the relative URL against the directory of the master playlist
                        String baseUri = hlsManifest.masterPlaylist.baseUri;
                        // A relative URL is joined to the playlist's directory. With a base of
                        // media/main.m3u8 and a rendition of text/sub.m3u8, the result is
                        // media/text/sub.m3u8.
                        int toCut = baseUri.lastIndexOf("/");
                        baseUri = baseUri.substring(0, toCut);

                        return baseUri + "/" + rendition.url;
                    }
                }
            }
        } else if (manifest instanceof SsManifest) {
            SsManifest ssManifest = (SsManifest) manifest;
            SsManifest.StreamElement[] streamElements = ssManifest.streamElements;
            if (streamElements != null && groupIndex >= 0 && groupIndex < streamElements.length) {
                SsManifest.StreamElement element = streamElements[groupIndex];
                Uri uri = element.buildRequestUri(trackIndex, 0);
                return uri.toString();
            }
        }
        return null;
    }

    /**
     * Calculates the rendition score for the current format. The score is part of the
     * decision of which track to play.
     */
    private float getRenditionScore(@NonNull Format format, int trackType, boolean hwCodec) {
        // A weighted sum of four parts: implementation, track type, codec MIME and resolution.
        // Both the weights and the parts come from PlayerSDK constants.
        float score = 0;
        // Track type score
        float trackTypeScore = PlayerSDK.TRACK_TYPE_PROVIDER.getTrackTypeWeight(trackType);
        // Resolution score
        float resolutionScore = format.getPixelCount() != Format.NO_VALUE ? (format.getPixelCount() * 1.0f / (float) (3840 * 2160)) : 0.0f;
        // MIME score
        String codecMimeType = MimeTypes.getVideoMediaMimeType(format.codecs);
        float mimeScore;
        if (MimeTypes.VIDEO_H264.equals(codecMimeType)) {
            // H.264 and H.265 get separate HW and SW weights chosen by hwCodec. Every other codec
            // gets one shared weight.
            mimeScore = hwCodec ? PlayerSDK.CODEC_WEIGHT_MIME_H264_HW : PlayerSDK.CODEC_WEIGHT_MIME_H264_SW;
        } else if (MimeTypes.VIDEO_H265.equals(codecMimeType)) {
            mimeScore = hwCodec ? PlayerSDK.CODEC_WEIGHT_MIME_H265_HW : PlayerSDK.CODEC_WEIGHT_MIME_H265_SW;
        } else {
            mimeScore = PlayerSDK.CODEC_WEIGHT_MIME_OTHER;
        }
        // Codec implementation score
        float codecImplScore = hwCodec ? PlayerSDK.CODEC_WEIGHT_IMPL_HW : PlayerSDK.CODEC_WEIGHT_IMPL_SW;
        // Calculate the final score
        score = PlayerSDK.PREFERENCE_CODEC_IMPL * codecImplScore
                + PlayerSDK.PREFERENCE_TRACK_TYPE * trackTypeScore
                + PlayerSDK.PREFERENCE_CODEC_MIME * mimeScore
                + PlayerSDK.PREFERENCE_PIXEL_COUNT * resolutionScore;
        return score;
    }

    @Nullable
    private Set<Integer> createSet(@Nullable int[] input) {
        if (input != null) {
            Set<Integer> set = new HashSet<>();
            for (int i : input) {
                set.add(i);
            }
            return set;
        }
        return null;
    }

    @Nullable
    private <T> Set<T> createSet(@Nullable List<T> input) {
        // Null stays null. Duplicate entries in the list collapse into one set element.
        if (input != null) {
            Set<T> set = new HashSet<>();
            for (T i : input) {
                set.add(i);
            }
            return set;
        }
        return null;
    }

    @Nullable
    private Map<Integer, Set<Integer>> createMap(@Nullable List<TrackIndexOverride> input) {
        if (input != null) {
            Map<Integer, Set<Integer>> map = new HashMap<>();
            for (TrackIndexOverride indexOverride : input) {
                if (!map.containsKey(indexOverride.trackGroupIndex)) {
                    map.put(indexOverride.trackGroupIndex, new HashSet<>());
                }
                map.get(indexOverride.trackGroupIndex).add(indexOverride.trackIndex);
            }
            return map;
        }
        return null;
    }

    private boolean isIndexBlacklisted(@Nullable Set<Integer> qualityIndices, int index) {
        // A null set blocks nothing. With the set {0,2}, index 1 is blocked and index 2 is not.
        return qualityIndices != null && !qualityIndices.contains(index);
    }

    @Nullable
    private static String getRemovalMessage(@NonNull String trackType, @NonNull Format format,
                                            String message, Object... args) {
        // The args are applied to the message first, which is then wrapped with size, bitrate and
        // frame rate. A bitrate of 2500000 is shown as 2500 kbps by integer division.
        message = String.format(message, args);
        return StringUtils.format(Locale.ENGLISH, "Removed %s representation: %dx%d@%d kbps Framerate: %.2f [%s]",
                trackType, format.width, format.height, format.bitrate / 1000, format.frameRate, message);
    }

    private static int getMediaType(int trackType) {
        // Maps ExoPlayer track types to 0 for video, 1 for audio and 2 for text, the same codes
        // onUnsupportedContent receives. Anything else gives 3.
        int mediaType = 3;
        switch (trackType) {
            case C.TRACK_TYPE_AUDIO: {
                mediaType = 1;
                break;
            }
            case C.TRACK_TYPE_TEXT: {
                mediaType = 2;
                break;
            }
            case C.TRACK_TYPE_VIDEO: {
                mediaType = 0;
                break;
            }
        }
        return mediaType;
    }

    /**
     * Event listener to notify the current selection state.
     */
    public interface EventListener {


        /**
         * Called when a track selection was completed or updated
         *
         * @param model
         */
        void onTrackSelection(@NonNull ModelSelection model);

        /**
         * Called when a track selection gets activated. This is obviously something that
         * should only happen once for a track selection.
         */
        void onTrackSelectionActivated(@NonNull ModelSelection model);

        /**
         * Called when the key status of the tracks changed.
         */
        void onTrackKeyStatusChanged();

        /**
         * Called when no renderer could be found for a track type
         *
         * @param mediaType      Type of the track
         */
        void onNoRendererFound(int mediaType);

        /**
         * Called when the renderer for an entire track type could not be enabled.
         *
         * @param mediaType
         * @param filterReason
         */
        void onUnsupportedContent(int mediaType, int filterReason);
    }


    /**
     * Used to access player properties
     */
    public interface PlayerInfoProvider {

        /**
         * The currently playing period index that corresponds to the timeline.
         */
        int getCurrentPeriodIndexInCurrentWindow();

        /**
         * KeyStatusHelper calls this once for every key ID listed in a format's scheme data, with
         * keyType 0 in every call made by this class.
         */
        @NonNull
        KeyStatus getKeyStatus(@NonNull UUID schemeUuid, int keyType);

    }

    /**
     * Pairs a kept Format with its index in the original TrackGroup. The selections and the model
     * tracks refer to that index.
     */
    private class FormatWrapper {

        @NonNull
        final Format format;
        final int trackIndex;


        FormatWrapper(@NonNull Format format, int trackIndex, int mediaType, float score) {
            this.format = format;
            this.trackIndex = trackIndex;
        }
    }

    /**
     * The kept formats of one TrackGroup, along with the group's position, score, trick-mode IDs,
     * resolution cap and the combined reason bits of the formats removed from it.
     */
    private class FormatGroup {

        @Nullable
        final String id;
        @NonNull
        final List<FormatWrapper> formatWrapperList;
        final int trackGroupIndex;
        /**
         * Stays at Integer.MAX_VALUE, so nothing is removed by size, unless the viewport filter
         * found a format that fills the viewport.
         */
        int maxVideoPixelsToRetain = Integer.MAX_VALUE;
        /**
         * The OR of every reason that removed a format or the whole group. The add methods merge
         * it into their own reasons.
         */
        int filterReason;
        @NonNull
        int[] trickModeIds;
        /**
         * Sum of the rendition scores for video groups, and a fixed 1.0 for other track types.
         */
        float score;

        FormatGroup(@Nullable String id,
                    @NonNull List<FormatWrapper> formatWrapperList,
                    int trackGroupIndex,
                    @NonNull int[] trickModeIds,
                    int mediaType,
                    float score) {
            this.id = id;
            this.formatWrapperList = formatWrapperList;
            this.trackGroupIndex = trackGroupIndex;
            this.trickModeIds = trickModeIds;
            this.score = score;
        }

        /**
         * Groups with any trick-mode ID are excluded from score-based video selection.
         */
        boolean isTrickMode() {
            return trickModeIds.length != 0;
        }
    }


    /**
     * Result of one selectTracks call: the rebuilt PlayerModel, the chosen tracks, the period's
     * timeline and manifest, and the adaptive video selection that key events may adjust later.
     */
    public class ModelSelection {

        /**
         * Copied from the period ID. Ad selections skip preselection filters and are never stored
         * as the content selection.
         */
        boolean isAd;
        @NonNull
        Object uid;
        public Timeline timeline;
        @Nullable
        public Object manifest;
        /**
         * The adaptive video selection, kept so onLicenseKeysChanged can disable qualities without
         * a new selection.
         */
        @Nullable
        TrackSelection videoSelection;
        @Nullable
        public VideoTrack selectedVideoTrack;
        @Nullable
        public AudioTrack selectedAudioTrack;
        @Nullable
        public SubtitleTrack selectedSubtitleTrack;
        /**
         * A new empty model per selection, filled by the per-type add methods.
         */
        @NonNull
        public PlayerModel playerModel;

        public ModelSelection() {
            this.playerModel = new PlayerModel();
        }
    }

    /**
     * Sums the statuses of every key ID in a format's DRM init data and reduces them to one
     * status.
     */
    private static final class KeyStatusHelper {

        @NonNull
        static KeyStatus getTrackKeyStatus(@Nullable PlayerInfoProvider infoProvider, @Nullable DrmInitData drmInitData, int keyType) {
            // Without a provider or DRM init data, the status is Unknown.
            if (infoProvider == null || drmInitData == null) {
                return KeyStatus.Unknown;
            }

            // Check all schemes for all their UUIDs and get their key set IDs
            int usedCount = 0;
            int waitingCount = 0;
            int notFoundCount = 0;
            int outputNotAllowedCount = 0;
            int invalidCount = 0;
            for (int i = 0; i < drmInitData.schemeDataCount; i++) {
                DrmInitData.SchemeData schemeData = drmInitData.get(i);
                if (schemeData.keyIds != null) {
                    for (UUID uid : schemeData.keyIds) {
                        // Any status other than the five counted here adds nothing.
                        switch (infoProvider.getKeyStatus(uid, keyType)) {
                            case Usable:
                                usedCount++;
                                break;
                            case Waiting:
                                waitingCount++;
                                break;
                            case NotFound:
                                notFoundCount++;
                                break;
                            case Invalid:
                                invalidCount++;
                                break;
                            case OutputNotAllowed:
                                outputNotAllowedCount++;
                                break;
                        }

                    }
                }
            }

            // Return in the priority order of the counted errors
            if (usedCount > 0) {
                // One usable key is enough. A format with one Usable and one NotFound key counts
                // as Usable, and with only Waiting and Invalid keys it counts as Waiting.
                return KeyStatus.Usable;
            } else if (waitingCount > 0) {
                return KeyStatus.Waiting;
            } else if (notFoundCount > 0) {
                return KeyStatus.NotFound;
            } else if (invalidCount > 0) {
                return KeyStatus.Invalid;
            } else if (outputNotAllowedCount > 0) {
                return KeyStatus.OutputNotAllowed;
            } else {
                return KeyStatus.Unknown;
            }
        }
    }

    private static final class ForceSwitchTrackSelectorResult extends TrackSelectorResult {
        public ForceSwitchTrackSelectorResult(TrackGroupArray groups, boolean[] enabledFlags, TrackSelectionArray selections, Object info, RendererConfiguration[] rendererConfigurations) {
            // Only the renderer configurations, selections and info reach the base result.
            super(rendererConfigurations, selections.getAll(), info);
        }

        @Override
        public boolean isEquivalent(TrackSelectorResult other, int rendererIndex) {
            // A renderer whose base result is already different is never reused. The video check
            // below can only turn a reusable result into a non-reusable one.
            boolean shouldReuseRendererResult = super.isEquivalent(other, rendererIndex);
            if (shouldReuseRendererResult && other != null) {
                TrackSelection selection = selections.get(rendererIndex);
                if (selection instanceof VideoTrackSelection) {
                    VideoTrackSelection videoTrackSelection = (VideoTrackSelection) selection;
                    TrackSelection otherSelection = other.selections.get(rendererIndex);
                    Format format = otherSelection == null ? null : otherSelection.getSelectedFormat();
                    int reason = otherSelection == null ? C.SELECTION_REASON_UNKNOWN : otherSelection.getSelectionReason();
                    // The other result's selected format and selection reason are passed to the
                    // video selection. When resetTrackOnManualSelection returns true, this
                    // renderer's result counts as not equivalent, so the player applies the new
                    // selection.
                    return !videoTrackSelection.resetTrackOnManualSelection(format, reason);
                }
            }
            return shouldReuseRendererResult;
        }

    }
}
