package com.branovex.android.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Log;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.IllegalSeekPositionException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MaskingMediaPeriod;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A implementation that loads all content as a single source using
 * ConcatenatingMediaSource for sequentially played content.
 * Only one DRM configuration is used to set up the DRM session managers, so care is
 * needed when the playlist contains PlayerConfigs with different DRM configurations.
 * When a period of an item is prepared, the DRM session for it is acquired in advance.
 */
public class SingleControllerPlaylist extends PlayerController implements Playlist {

    private static final String TAG = "ConcatenatingPlayerCtl";

    @Nullable
    private PlayerConfig resumingPlayerConfig;
    /**
     * C.INDEX_UNSET means no resume is pending.
     */
    private int resumingWindowIndex = C.INDEX_UNSET;

    @NonNull
    private final AtomicReference<List<PlayerConfig>> playerConfigs = new AtomicReference<>(new ArrayList<PlayerConfig>());

    @NonNull
    private final AtomicReference<Map<MediaSource, PlayerConfig>> configsBySources = new AtomicReference<>(new HashMap<MediaSource, PlayerConfig>());
    @NonNull
    private AtomicReference<MediaSource> currentMediaSource = new AtomicReference<>();
    private int currentWindowIndex;

    private boolean wrapPlaylist;

    @Nullable
    private ConcatenatingMediaSource mainMediaSource;
    @NonNull
    private final Player.EventListener eventListener;
    @NonNull
    private final HashSet<PlaylistListener> playlistListeners = new HashSet<>();

    @Nullable
    private DrmConfiguration initialDrmConfiguration;

    public SingleControllerPlaylist(@NonNull Context context, @Nullable PlaylistListener listener) {
        super(context);

        if (listener != null) {
            playlistListeners.add(listener);
        }

        currentWindowIndex = C.INDEX_UNSET;
        wrapPlaylist = false;

        eventListener = new Player.EventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                // A pending resume set by openState or openOnHdmiConnected is applied on the first
                // timeline change, once window indices exist. The fields are then cleared so later
                // timeline changes do not seek again.
                if (resumingWindowIndex != C.INDEX_UNSET) {
                    ExoPlayer exoPlayer = getPlayer();
                    if (exoPlayer != null) {
                        // Seek to find resuming position
                        playItem(exoPlayer, resumingWindowIndex,
                                TimeUtils.us2ms(resumingPlayerConfig != null ? resumingPlayerConfig.positionUs : C.TIME_UNSET));
                    }
                    resumingWindowIndex = C.INDEX_UNSET;
                    resumingPlayerConfig = null;
                }
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, @Player.State int playbackState) {
                maybeReportWindowChange();
                maybeTransitionItem();
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION) {
                    maybeReportWindowChange();
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() { }

            @Override
            public void onPeriodPrepared(MediaPeriod period, TrackSelectionArray selections) {
                handlePeriodPrepared(period, selections);
            }

            @Override
            public void onFullyBuffered() {

            }
        };

    }

    /**
     * Internal method that moves to the adjacent playlist item when trickplay
     * reaches the start or the end of the current item.
     */
    private void maybeTransitionItem() {
        long position = getPosition();
        // Reverse trickplay that hits the start of an item continues at the end of the previous
        // item (Long.MIN_VALUE). Forward trickplay in SEEK mode that hits the end of an item
        // restarts at position 0 of the next one.
        if (getSpeed() < 0 && position <= 0) {
            previousItem(Long.MIN_VALUE);
        } else if (getSpeed() > 1 && getTrickplayConfiguration().speedupMode == TrickplayConfiguration.SpeedupMode.SEEK &&
                position >= getDuration()) {
            if (nextItem() != null) {
                setPosition(0);
            }
        }
    }

    private void maybeReportWindowChange() {
        final Player exoPlayer = getPlayer();
        if (exoPlayer == null) {
            return;
        }
        final int windowIndex = exoPlayer.getCurrentWindowIndex();
        if (windowIndex != currentWindowIndex) {
            final boolean changed = maybeUpdateCurrentMediaSource(windowIndex);
            currentWindowIndex = windowIndex;

            if (changed) {
                // playerConfigs is index-aligned with the windows of mainMediaSource. addItem and
                // removeItem update both so this lookup stays valid.
                final PlayerConfig current = playerConfigs.get().get(windowIndex);
                Log.d(TAG, "onItemChange: " + current.contentUrl);
                for (PlaylistListener playlistListener : playlistListeners) {
                    playlistListener.onItemChange(current);
                }
            }
        }
    }

    private boolean maybeUpdateCurrentMediaSource(int windowIndex) {
        // The first report after start always counts as a change. After that, only a different
        // child source counts, so a window index that shifts because items were added or removed
        // before it does not notify listeners.
        if (currentWindowIndex == -1 && mainMediaSource != null) {
            currentMediaSource.set(mainMediaSource.getMediaSource(windowIndex));
            return true;
        }

        MediaSource old = currentMediaSource.get();
        MediaSource newMs = mainMediaSource != null ? mainMediaSource.getMediaSource(windowIndex) : null;
        currentMediaSource.set(newMs);
        return old != newMs;
    }

    /**
     * Adds a Listener for any playlist change notifications.
     *
     * @param listener the listener that will be notified of events for this playlist
     */
    public void addPlaylistListener(@NonNull PlaylistListener listener) {
        playlistListeners.add(listener);
    }

    /**
     * Removes a Listener for any Playlist change notifications.
     *
     * @param listener the listener to be removed
     */
    public void removePlaylistListener(@NonNull PlaylistListener listener) {
        playlistListeners.remove(listener);
    }

    /**
     * Sets the DRM Configuration to be used in the case that none
     * of the PlayerConfig elements in the playlist have a DRM configuration.
     *
     * @param drmConfiguration the drm configuration to use as initial configuration. Can be
     *                         null if a global configuration should not be used.
     */
    public void setInitialDrmConfiguration(@Nullable DrmConfiguration drmConfiguration) {
        this.initialDrmConfiguration = drmConfiguration;
    }

    @Override
    public void open(@NonNull Parcelable... items) {
        open(0, items);
    }

    @Override
    public void open(int startIndex, @NonNull Parcelable... items) {
        final List<Parcelable> list = Arrays.asList(items);
        open(startIndex, list);
    }

    @Override
    public void open(@NonNull Bundle bundle) {
        open(Collections.singletonList(bundle));
    }

    @Override
    public void open(@Nullable PlayerConfig playerConfig) {
        // A null config ends in the IllegalArgumentException thrown by open(int, List).
        open(Collections.<Parcelable>singletonList(playerConfig));
    }


    @Override
    public void addItem(@NonNull PlayerConfig config) {
        addItem(getSize(), config);
    }

    @Override
    public synchronized void addItem(int index, @NonNull PlayerConfig config) {
        // Before open() there is no concatenating source, so items added at that point are
        // silently dropped.
        if (mainMediaSource != null) {
            final PlayerPlugin playerPlugin = getPlayerPlugin(config);
            if (playerPlugin == null) {
                Log.e(TAG, "Cannot find a Player Plugin for " + config);
                return;
            }

            MediaSource ms = createContentMediaSource(config, playerPlugin);
            // Each child source is registered with its config so handlePeriodPrepared can find the
            // item's DRM configuration.
            configsBySources.get().put(ms, config);

            playerConfigs.get().add(index, config);
            mainMediaSource.addMediaSource(index, ms);
        }
    }

    @Override
    public synchronized void removeItem(@NonNull PlayerConfig config) {
        if (mainMediaSource != null) {
            int index = playerConfigs.get().indexOf(config);
            if (index != C.INDEX_UNSET) {
                // The child source is read before removal because it is the key needed to drop the
                // map entry.
                MediaSource ms = mainMediaSource.getMediaSource(index);
                mainMediaSource.removeMediaSource(index);
                configsBySources.get().remove(ms);
                playerConfigs.get().remove(index);
            } else {
                Log.e(TAG, "Cannot remove item which is not in the Playlist: " + config.contentUrl);
            }
        }
    }

    /**
     * Swaps the order of two items
     *
     * @param a first config to be swapped
     * @param b second config to be swapped
     */
    @Override
    public synchronized void swap(@NonNull PlayerConfig a, @NonNull PlayerConfig b) {
        if (mainMediaSource != null) {
            final int aIndex = playerConfigs.get().indexOf(a);
            final int bIndex = playerConfigs.get().indexOf(b);
            if (aIndex != C.INDEX_UNSET && bIndex != C.INDEX_UNSET) {
                if (aIndex != bIndex) {
                    mainMediaSource.moveMediaSource(aIndex, bIndex);
                    mainMediaSource.moveMediaSource(aIndex < bIndex ? bIndex - 1 : bIndex + 1, aIndex);
                }
                playerConfigs.get().remove(bIndex);
                playerConfigs.get().add(bIndex, a);
                playerConfigs.get().remove(aIndex);
                playerConfigs.get().add(aIndex, b);
            } else {
                Log.e(TAG, "Both PlayerConfigs must exist in the Playlist");
            }
        }
    }

    /**
     * @return The PlayerConfig of the current item in Playlist that's being played.
     */
    @Nullable
    @Override
    public PlayerConfig getCurrentItem() {
        // currentWindowIndex is only set from player window reports, so it stays C.INDEX_UNSET
        // until the first report.
        if (currentWindowIndex != C.INDEX_UNSET) {
            return playerConfigs.get().get(currentWindowIndex);
        }
        return null;
    }

    @Override
    public int getCurrentItemIndex() {
        return currentWindowIndex;
    }

    /**
     * Returns the current active Playlist on this controller.
     *
     * @return an unmodifiable list of configs in the playlist
     */
    @Override
    public List<PlayerConfig> getPlaylist() {
        // This is a read-only view, not a copy, so later addItem and removeItem calls show through
        // it.
        return Collections.unmodifiableList(playerConfigs.get());
    }

    @Override
    public void open(List<? extends Parcelable> items) {
        open(0, items);
    }

    @Override
    public void open(int startIndex, @NonNull List<? extends Parcelable> items) {
        if (startIndex < 0 || startIndex >= items.size()) {
            throw new IllegalArgumentException("Invalid start index : " + startIndex);
        }

        final Parcelable startItem = items.get(startIndex);
        PlayerConfig config;
        // Only the start item is converted here, to get the config handed to super.open. For
        // Bundles it is built separately from the list entry built in the private open, so the two
        // are different instances.
        if (startItem instanceof Bundle) {
            config = new PlayerConfig.Builder((Bundle) startItem).get();
        } else if (startItem instanceof PlayerConfig) {
            config = (PlayerConfig) startItem;
        } else {
            throw new IllegalArgumentException("Expected a List of either Bundles or PlayerConfigs");
        }

        open(config, null, items);
    }

    private void open(@NonNull PlayerConfig playerConfig, @Nullable ExtraParameters extraParameters, List<? extends Parcelable> items) {
        if (items == null || items.size() == 0) {
            throw new IllegalArgumentException("Open list must not be null or empty");
        }
        final List<PlayerConfig> configs = playerConfigs.get();
        configs.clear();
        final Parcelable p = items.get(0);
        // The first element decides how the whole list is read. A list mixing Bundles and
        // PlayerConfigs fails with a ClassCastException.
        if (p instanceof Bundle) {
            for (Parcelable item : items) {
                final Bundle src = (Bundle) item;
                configs.add(new PlayerConfig.Builder(src).get());
            }
        } else if (p instanceof PlayerConfig) {
            for (Parcelable item : items) {
                final PlayerConfig src = (PlayerConfig) item;
                configs.add(src);
            }
        } else {
            throw new IllegalArgumentException("Expected a List of either Bundles or PlayerConfigs");
        }
        super.open(playerConfig, extraParameters);
    }


    /**
     * Opens this controller using information regarding the player state
     * and current content of the controller.
     *
     * @param state the Bundle containing the player state
     * @see #saveState(Bundle)
     */
    @Override
    public void openState(@NonNull Bundle state) {
        final Bundle playerBundle = state.getBundle("SAVED_PLAYBACK_STATE_BUNDLE_KEY");
        if (playerBundle == null) {
            throw new IllegalArgumentException("Expected a Bundle with player state");
        }

        resumingPlayerConfig = new PlayerConfig.Builder(playerBundle).get();
        // resumingWindowIndex must be set before open(), because the timeline listener reads it to
        // seek back to the saved item and position.
        resumingWindowIndex = state.getInt("SAVED_PLAYLIST_INDEX_BUNDLE_KEY", C.INDEX_UNSET);
        if (resumingWindowIndex == C.INDEX_UNSET) {
            throw new IllegalArgumentException("Expected a valid playlist index");
        }

        final ArrayList<Parcelable> playlistConfigs = state.getParcelableArrayList("SAVED_PLAYLIST_CONFIGS_BUNDLE_KEY");

        if (playlistConfigs == null) {
            throw new IllegalArgumentException("Expected a valid playlist list");
        }

        open(resumingWindowIndex, playlistConfigs);
    }

    /**
     * Saves the current state of this controller into a Bundle. This method
     * allows users to completely stop the player and recover it later on.
     *
     * @param outState the Bundle that will hold the player state.
     * @return true if the state was saved, false otherwise
     * @see #openState(Bundle)
     */
    @Override
    public boolean saveState(@NonNull Bundle outState) {
        final Bundle playbackState = new Bundle();
        if (super.saveState(playbackState)) {
            outState.putBundle("SAVED_PLAYBACK_STATE_BUNDLE_KEY", playbackState);
            outState.putParcelableArrayList("SAVED_PLAYLIST_CONFIGS_BUNDLE_KEY", new ArrayList<>(getPlaylist()));
            // When no item has been reported yet, C.INDEX_UNSET is stored, and openState rejects
            // such a bundle.
            outState.putInt("SAVED_PLAYLIST_INDEX_BUNDLE_KEY", currentWindowIndex != C.INDEX_UNSET ? currentWindowIndex : C.INDEX_UNSET);
            return true;
        }
        return false;
    }


    /**
     * Reopens the playlist from a saved state when HDMI is connected, offering a hook
     * so users can make last-second changes to the resuming PlayerConfig.
     *
     * @param state    the bundle with the player state information
     * @param provider the provider that may supply an updated configuration
     */
    @Override
    protected void openOnHdmiConnected(@NonNull Bundle state, @Nullable ConfigurationProvider provider) {
        final Bundle playerBundle = state.getBundle("SAVED_PLAYBACK_STATE_BUNDLE_KEY");
        if (playerBundle == null) {
            throw new IllegalArgumentException("Expected a Bundle with player state");
        }

        resumingPlayerConfig = new PlayerConfig.Builder(playerBundle).get();
        if (provider != null) {
            // Allow the provider to update the resuming config
            final PlayerConfig newPlayerConfig = provider.getPlayerConfig(resumingPlayerConfig);
            if (newPlayerConfig != null) {
                Log.d(TAG, "Updated config before restart");
                resumingPlayerConfig = newPlayerConfig;
            }
        }


        resumingWindowIndex = state.getInt("SAVED_PLAYLIST_INDEX_BUNDLE_KEY", C.INDEX_UNSET);
        if (resumingWindowIndex == C.INDEX_UNSET) {
            throw new IllegalArgumentException("Expected a valid playlist index");
        }


        final ArrayList<Parcelable> playlistConfigs = state.getParcelableArrayList("SAVED_PLAYLIST_CONFIGS_BUNDLE_KEY");
        if (playlistConfigs == null) {
            throw new IllegalArgumentException("Expected a valid playlist list");
        }

        open(resumingPlayerConfig, new ExtraParameters(true), playlistConfigs);
        // The flag is read after open(), so any replacement from the provider decides whether
        // playback pauses.
        if (resumingPlayerConfig.pauseOnHdmiDisconnected) {
            Log.d(TAG, "Pausing on HDM disconnected");
            pause();
        }
    }

    /**
     * Sets all next() called from the last item and previous() called from the first item of
     * playlist will automatically "wrap" around beginning of the end of the playlist.
     *
     * @param wrapAroundPlaylistEdges true to enable, false to disable
     */
    public void setWrapAroundPlaylistEdges(boolean wrapAroundPlaylistEdges) {
        this.wrapPlaylist = wrapAroundPlaylistEdges;
    }

    @Nullable
    @Override
    public PlayerConfig nextItem() {
        final ExoPlayer player = getPlayer();
        if (player != null) {
            final int next = player.getNextWindowIndex();
            if (next != C.INDEX_UNSET) {
                if (playItem(player, next, C.TIME_UNSET)) {
                    return playerConfigs.get().get(next);
                }
            }
            // Wrapping is also tried when the next index exists but the seek fails. It never
            // restarts item 0 when item 0 is already current, so a one-item playlist does not
            // loop.
            if (wrapPlaylist) {
                final int current = player.getCurrentWindowIndex();
                if (current != 0) {
                    if (playItem(player, 0, C.TIME_UNSET)) {
                        return playerConfigs.get().get(0);
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    @Override
    public PlayerConfig playItem(int index) {
        final ExoPlayer player = getPlayer();
        if (player != null && index != C.INDEX_UNSET) {
            if (playItem(player, index, C.TIME_UNSET)) {
                return playerConfigs.get().get(index);
            }
        }
        return null;
    }

    public int getPreviousItemIndex() {
        Player player = getPlayer();
        if (player != null) {
            return player.getPreviousWindowIndex();
        }
        return C.INDEX_UNSET;
    }

    public int getNextItemIndex() {
        Player player = getPlayer();
        if (player != null) {
            return player.getNextWindowIndex();
        }
        return C.INDEX_UNSET;
    }

    @Nullable
    @Override
    public PlayerConfig previousItem() {
        // C.TIME_UNSET lands at the previous item's default position.
        return previousItem(C.TIME_UNSET);
    }

    /**
     * Tries to move to the previous item in the Playlist. If it's not possible, the user stays at the same item and null will be returned
     *
     * @param timeUs the position to arrive at in the new item in ms, or Long.MIN_VALUE for the end of the item.
     * @return the config of the previous item if possible, null if not
     */
    @Nullable
    public PlayerConfig previousItem(long timeUs) {
        final ExoPlayer player = getPlayer();
        if (player != null) {
            final int previous = player.getPreviousWindowIndex();
            if (previous != C.INDEX_UNSET) {
                if (playItem(player, previous, timeUs)) {
                    return playerConfigs.get().get(previous);
                }
            }
            // Wrapping goes to the last window only when it is not already current.
            if (wrapPlaylist) {
                final Timeline timeline = player.getCurrentTimeline();
                final int count = timeline.getWindowCount();
                final int last = count - 1;
                final int current = player.getCurrentWindowIndex();
                if (current != last) {
                    if (playItem(player, last, timeUs)) {
                        return playerConfigs.get().get(last);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void seekWith(long offsetUs) {
        final ExoPlayer player = getPlayer();
        if (player != null) {
            final Timeline currentTimeline = player.getCurrentTimeline();
            if (currentTimeline.isEmpty()) return;

            if (offsetUs > 0) {
                // This difference is compared with offsetUs directly, so getDuration() and
                // getPosition() must use the same unit as the offset.
                final long remaining = getDuration() - getPosition();
                if (offsetUs > remaining) {
                    long remainingOffset = offsetUs - remaining;
                    // We need to find which period we need to go
                    final Timeline.Window window = new Timeline.Window();
                    // Walk forward through the following windows, spending each full duration,
                    // until the leftover offset fits inside one. For example, with 2 000 000 left
                    // in the current item, an offset of 5 000 000, and next windows of 1 000 000
                    // and 10 000 000, the leftover becomes 3 000 000, then 2 000 000, and the seek
                    // lands in the second window at 2000 ms.
                    for (int i = player.getCurrentWindowIndex() + 1; i < currentTimeline.getWindowCount(); i++) {
                        currentTimeline.getWindow(i, window);
                        if (remainingOffset <= window.durationUs) {
                            try {
                                player.seekTo(i, TimeUtils.us2ms(remainingOffset));
                            } catch (IllegalSeekPositionException e) {
                                Log.e(TAG, "Failed seeking with offset us : " + remainingOffset +
                                        ", error : " + e.getMessage());
                            }
                            return;
                        } else {
                            remainingOffset -= window.durationUs;
                        }
                    }

                    // Could not find the remaining, seek to the end of the last window and leave
                    int i = currentTimeline.getLastWindowIndex(false);
                    currentTimeline.getWindow(i, window);
                    try {
                        player.seekTo(i, window.getDurationMs());
                    } catch (IllegalSeekPositionException e) {
                        Log.e(TAG, "Failed seeking to the end with offset us : " + remainingOffset +
                                ", error : " + e.getMessage());
                    }
                } else {
                    super.seekWith(offsetUs);
                }
            } else if (offsetUs < 0) {
                // Seeking backwards may cross into previous items
                final long absOffset = -offsetUs;
                final long previous = getPosition();
                if (absOffset <= previous) {
                    // Use the parent behavior
                    super.seekWith(-absOffset);
                } else {
                    long remainingOffset = absOffset - previous;
                    // We need to find which period we need to go
                    final Timeline.Window window = new Timeline.Window();
                    // Mirror of the forward walk, measured back from each window's end. For
                    // example, at position 1 000 000 with an offset of -4 000 000, the leftover is
                    // 3 000 000; a previous window of 10 000 000 is entered at 7 000 000 us, which
                    // is 7000 ms.
                    for (int i = player.getCurrentWindowIndex() - 1; i >= 0; i--) {
                        currentTimeline.getWindow(i, window);
                        if (remainingOffset <= window.durationUs) {
                            try {
                                player.seekTo(i, TimeUtils.us2ms(window.durationUs - remainingOffset));
                            } catch (IllegalSeekPositionException e) {
                                Log.e(TAG, "Failed seeking with offset us : " + remainingOffset +
                                        ", error : " + e.getMessage());
                            }
                            return;
                        } else {
                            remainingOffset -= window.durationUs;
                        }
                    }

                    // Could not find the remaining, seek to the start of the first window and leave
                    int i = currentTimeline.getFirstWindowIndex(false);
                    currentTimeline.getWindow(i, window);
                    try {
                        player.seekTo(i, 0);
                    } catch (IllegalSeekPositionException e) {
                        Log.e(TAG, "Failed seeking to the start with offset us : " + remainingOffset +
                                ", error : " + e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    protected synchronized void releaseInternal() {
        final ExoPlayer player = getPlayer();
        if (player != null) {
            // Removed before super.releaseInternal so no callback runs against the cleared
            // playlist state.
            player.removeListener(eventListener);
        }
        super.releaseInternal();
        mainMediaSource = null;

        configsBySources.get().clear();
        playerConfigs.get().clear();
    }

    /**
     * Creates the Content Media Source based on the content available in playerConfig that
     * will play all the content using ConcatenatingMediaSource
     *
     * @param playerPlugin the plugin used to create the content media sources. Will not be null.
     * @return the MediaSource to be used in the player
     */
    @Override
    protected MediaSource createMediaSource(@NonNull PlayerPlugin playerPlugin) {
        // Each open builds a fresh concatenating source, one child per playlist entry, all created
        // with the same plugin. The source-to-config map is rebuilt to match.
        mainMediaSource = new ConcatenatingMediaSource();
        final PlayerConfig config = originalPlayerConfig.get();
        // An ad request is reported as an error, but opening continues without ads.
        if (config.adRequest != null) {
            Log.e(TAG, "Ignoring adRequest, incompatible with " + SingleControllerPlaylist.class.getSimpleName());
            playerListeners.fireError(new BranovexPlayerException(BranovexPlayerException.SEVERITY_WARNING, BranovexPlayerException.TYPE_AD_REQUEST_UNSUPPORTED,
                    "Unsupported Ad Request while using " + SingleControllerPlaylist.class.getSimpleName(), null));
        }

        configsBySources.get().clear();
        for (PlayerConfig item : playerConfigs.get()) {
            MediaSource ms = createContentMediaSource(item, playerPlugin);
            configsBySources.get().put(ms, item);
            mainMediaSource.addMediaSource(ms);
        }

        ExoPlayer player = getPlayer();
        if (player != null) {
            // The listener is added on every call. releaseInternal removes it before the player is
            // released.
            player.addListener(eventListener);
        }

        return mainMediaSource;
    }

    @Override
    public synchronized int getSize() {
        if (mainMediaSource != null) {
            // Returns 0 until open() has created the concatenating source, and again after
            // release.
            return mainMediaSource.getSize();
        }
        return 0;
    }

    /**
     * This method search for the appropriate DRM configuration on any of the configs or returns
     * the initial DRM configuration used by the controller. For this implementation, a single DRM
     * Configuration is used for all the items of the playlist.
     *
     * @param playerConfig the current player config being configured
     * @return the drm configuration to be used across all the items of the playlist.
     */
    @Nullable
    @Override
    protected DrmConfiguration onCreateRendererContainers(@NonNull PlayerConfig playerConfig) {
        // Priority order: the given config's DRM configuration, then initialDrmConfiguration, then
        // the first playlist item that has one. Returns null when none has one.
        DrmConfiguration drmConfiguration = playerConfig.drmConfiguration;
        if (drmConfiguration == null) {
            drmConfiguration = initialDrmConfiguration;
            if (drmConfiguration == null) {
                // Use the one of the first items having one
                for (PlayerConfig item : playerConfigs.get()) {
                    if (item.drmConfiguration != null) {
                        return item.drmConfiguration;
                    }
                }
            }
        }
        return drmConfiguration;
    }

    protected void handlePeriodPrepared(MediaPeriod mediaPeriod, TrackSelectionArray selections) {
        // Only a MaskingMediaPeriod exposes the child MediaSource, and configsBySources is keyed
        // by that child source. Periods of any other type, or sources not created by this
        // playlist, are ignored.
        if (mediaPeriod instanceof MaskingMediaPeriod) {
            final MediaSource mediaSource = ((MaskingMediaPeriod) mediaPeriod).mediaSource;
            final PlayerConfig playerConfig = configsBySources.get().get(mediaSource);
            if (playerConfig == null) {
                return;
            }

            final DrmConfiguration drmConfiguration = playerConfig.drmConfiguration;
            if (drmConfiguration != null) {
                // Update the configurations
                final Map<TrackRendererPlugin.Type, BranovexDrmSessionManager> managerMap = new HashMap<>();
                // Every Branovex session manager is switched to this item's DRM configuration
                // before any licence is fetched. Items without their own configuration keep
                // whatever configuration was last applied.
                for (DrmLicenseManager drmLicenseManager : drmLicenseManagers) {
                    if (drmLicenseManager instanceof BranovexDrmSessionManager) {
                        ((BranovexDrmSessionManager) drmLicenseManager).updateConfig(drmConfiguration);
                        managerMap.put(((BranovexDrmSessionManager) drmLicenseManager).getTrackType(), (BranovexDrmSessionManager) drmLicenseManager);
                    } else {
                        Log.e(TAG, "Unexpected DrmLicenseManager: " + drmLicenseManager);
                    }
                }

                for (int i = 0; i < selections.length; i++) {
                    final TrackSelection selection = selections.get(i);
                    if (selection != null) {
                        final Format format = selection.getSelectedFormat();
                        if (format.drmInitData == null) {
                            Log.w(TAG, "Cannot acquire session because no drmInitData is available: " + playerConfig.contentUrl);
                            continue;
                        }
                        // The manager is picked by container MIME type. A type with no dedicated
                        // manager falls back to the Other manager. Formats without drmInitData are
                        // skipped, since there is nothing to request a licence for.
                        TrackRendererPlugin.Type formatType = TrackRendererPlugin.Type.Other;
                        if (MimeTypes.isAudio(format.containerMimeType)) {
                            formatType = TrackRendererPlugin.Type.Audio;
                        } else if (MimeTypes.isVideo(format.containerMimeType)) {
                            formatType = TrackRendererPlugin.Type.Video;
                        } else if (MimeTypes.isText(format.containerMimeType)) {
                            formatType = TrackRendererPlugin.Type.Subtitle;
                        }

                        BranovexDrmSessionManager sessionManager = managerMap.get(formatType);
                        if (sessionManager == null) {
                            sessionManager = managerMap.get(TrackRendererPlugin.Type.Other);
                        }
                        if (sessionManager != null) {
                            if (sessionManager.canAcquireSession(format.drmInitData)) {
                                Log.i(TAG, "Pre-acquiring DRM session for " + playerConfig.contentUrl);
                                // The licence is fetched on the looper of the calling thread, so
                                // this must run on a thread that has one.
                                sessionManager.fetchLicence(Looper.myLooper(), format.drmInitData);
                            } else {
                                Log.e(TAG, "Cannot acquire DRM session. DRM Manager can't acquire init data.");
                            }
                        } else {
                            Log.e(TAG, "Cannot acquire DRM session. DRM Manager not found.");
                        }
                    }
                }
            }
        }
    }


    private boolean playItem(@NonNull ExoPlayer player, int index, long positionMs) {
        final Timeline timeline = player.getCurrentTimeline();
        // Returns false rather than throwing, so callers such as nextItem can fall back to
        // wrapping.
        if (index == C.INDEX_UNSET || timeline.isEmpty()) {
            return false;
        }
        // Long.MIN_VALUE requests the end of the item
        if (positionMs == Long.MIN_VALUE) {
            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(index, window);
            positionMs = C.usToMs(window.durationUs);
        }
        try {
            player.seekTo(index, positionMs);
            return true;
        } catch (IllegalSeekPositionException e) {
            Log.w(TAG, "Invalid index to start playing from: " + index + ", position ms = " + positionMs);
            return false;
        }
    }

    @Override
    int requiredConcurrentSessions() {
        // Two concurrent sessions allow an upcoming item's session to be pre-acquired while the
        // current one is still in use.
        return 2;
    }

    /**
     * Listener that is notified when the current item of the playlist changes.
     */
    public interface PlaylistListener {

        /**
         * Will be called whenever the current item on the playlist changes.
         *
         * @param currentItem the PlayerConfig of the current item that's being played
         */
        void onItemChange(@NonNull PlayerConfig currentItem);
    }
}
