/*
 * Wraps one PlayerController for a playlist and moves it through four states: create makes it,
 * load opens a config, release frees the playback, and destroy returns the holder to empty. When
 * loading while another controller is current, it copies the settings chosen by bits of
 * itemChangeFlags from it. After the new player reports its model, it reapplies the closest video
 * quality and the matching audio and subtitle languages. Each step notifies the optional
 * PlaylistListener, with errors posted through a Handler. swap exchanges all per-controller state
 * between two holders so each player listener stays with the controller it serves.
 */
package com.branovex.android.player.playlist;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.AbrConfiguration;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerListener;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;

class ControllerHolder {

    /**
     * STATE_UNINITIALIZED has no controller, STATE_CREATED has one not yet opened, STATE_LOADED
     * has one opened with loadedConfig, and STATE_RELEASED has one released but not yet destroyed.
     */
    private static final int STATE_UNINITIALIZED = 0;
    private static final int STATE_CREATED = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_RELEASED = 3;

    @Nullable
    private final MultiControllerPlaylist.PlaylistListener listener;
    @NonNull
    private final Context context;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the holder, so that
     * thread must have one; error callbacks run there.
     */
    private final Handler callbackHandler = new Handler();
    @NonNull
    private PlayerListener playerListener = new AbstractPlayerListener() {
        @Override
        public void onError(@NonNull BranovexPlayerException exception) {
            controllerError(exception);
        }

        @Override
        public void onPlayerModelChanged() {
            // Each saved previous value is used once and then cleared, so the restore happens only
            // on the first model change after a load.
            super.onPlayerModelChanged();
            if (previousVideoQuality != null) {
                // Picks the quality with the nearest bitrate: with a previous 2500000 and
                // qualities 1000000, 3000000 and 6000000, the gaps are 1500000, 500000 and
                // 3500000, so 3000000 is chosen. The strict < keeps the earlier one on a tie.
                long minDiff = Long.MAX_VALUE;
                VideoTrackQuality nearestValue = null;
                for (VideoTrackQuality quality : controller.getVideoQualities()) {
                    long diff = Math.abs(quality.getBitrate() - previousVideoQuality.getBitrate());
                    if (diff < minDiff) {
                        nearestValue = quality;
                        minDiff = diff;
                    }
                }
                if (nearestValue != null) {
                    controller.setVideoQuality(nearestValue);
                }
                previousVideoQuality = null;
            }

            if (previousAudioTrack != null) {
                // A saved track with no language restores nothing; otherwise the first track whose
                // language is equal wins.
                if (previousAudioTrack.getLanguage() != null) {
                    for (AudioTrack audioTrack : controller.getAudioTracks()) {
                        if (previousAudioTrack.getLanguage().equals(audioTrack.getLanguage())) {
                            controller.setAudioTrack(audioTrack);
                            break;
                        }
                    }
                }
                previousAudioTrack = null;
            }

            if (previousSubtitleTrack != null) {
                if (previousSubtitleTrack.getLanguage() != null) {
                    for (SubtitleTrack subtitleTrack : controller.getSubtitleTracks()) {
                        if (previousSubtitleTrack.getLanguage().equals(subtitleTrack.getLanguage())) {
                            controller.setSubtitleTrack(subtitleTrack);
                            break;
                        }
                    }
                }
                previousSubtitleTrack = null;
            }
        }
    };

    /**
     * Left package-visible because ControllerPool reads it to find holders by config identity. It
     * is non-null only from load until release, and it holds the config passed to load, not the
     * one built from it.
     */
    @Nullable
    PlayerConfig loadedConfig;

    private final boolean playBackground;
    @Nullable
    private VideoTrackQuality previousVideoQuality;
    @Nullable
    private AudioTrack previousAudioTrack;
    @Nullable
    private SubtitleTrack previousSubtitleTrack;
    @Nullable
    private PlayerController controller;
    private int state;
    /**
     * Bit 1 carries the bitrate estimate, 2 the video quality, 4 the audio track, 8 the subtitle
     * track and 0x10 the trickplay settings from the current controller into the next load.
     */
    int itemChangeFlags;

    ControllerHolder(@NonNull Context context,
                     @Nullable MultiControllerPlaylist.PlaylistListener listener,
                     boolean playBackground) {
        this.context = context;
        this.listener = listener;
        this.controller = null;
        this.loadedConfig = null;
        this.previousVideoQuality = null;
        this.previousAudioTrack = null;
        this.previousSubtitleTrack = null;
        this.playBackground = playBackground;
        this.state = STATE_UNINITIALIZED;
    }

    /**
     * Listeners come off both controllers first so that no listener stays on a controller that,
     * after the exchange, belongs to the other holder. Context, listener and playBackground are
     * not swapped.
     */
    void swap(@NonNull ControllerHolder with) {
        // Remove listeners
        if (this.controller != null) {
            this.controller.removePlayerListener(playerListener);
        }
        if (with.controller != null) {
            with.controller.removePlayerListener(with.playerListener);
        }

        // Swap data
        PlayerController tmpController = this.controller;
        this.controller = with.controller;
        with.controller = tmpController;

        int tmpState = this.state;
        this.state = with.state;
        with.state = tmpState;

        PlayerConfig tmpConfig = this.loadedConfig;
        this.loadedConfig = with.loadedConfig;
        with.loadedConfig = tmpConfig;

        VideoTrackQuality tmpVq = this.previousVideoQuality;
        this.previousVideoQuality = with.previousVideoQuality;
        with.previousVideoQuality = tmpVq;

        AudioTrack tmpAt = this.previousAudioTrack;
        this.previousAudioTrack = with.previousAudioTrack;
        with.previousAudioTrack = tmpAt;

        SubtitleTrack tmpSt = this.previousSubtitleTrack;
        this.previousSubtitleTrack = with.previousSubtitleTrack;
        with.previousSubtitleTrack = tmpSt;

        int tmpFlags = this.itemChangeFlags;
        this.itemChangeFlags = with.itemChangeFlags;
        with.itemChangeFlags = tmpFlags;

        // Add listeners
        if (this.state == STATE_LOADED) {
            this.controller.addPlayerListener(playerListener);
        }
        if (with.state == STATE_LOADED) {
            with.controller.addPlayerListener(with.playerListener);
        }
    }

    void setItemChangeFlags(int flags) {
        this.itemChangeFlags = flags;
    }

    @Nullable
    PlayerController get() {
        return this.controller;
    }

    /**
     * destroy releases and destroys a loaded or released controller, but leaves a created, never
     * loaded one in place, so the branch below destroys that one. The new controller and state are
     * then adopted as given, without listener callbacks or a player listener.
     */
    void set(@Nullable PlayerController controller, int state) {
        destroy();
        if (this.state == STATE_CREATED) {
            if (listener != null) {
                listener.onControllerDestroy(this.controller);
            }
            this.controller.destroy();
        }
        this.controller = controller;
        this.state = state;
    }

    void create() {
        // Only an empty holder builds a controller; calling this again in any other state does
        // nothing.
        if (this.state == STATE_UNINITIALIZED) {
            this.controller = createController();
            this.state = STATE_CREATED;
            this.loadedConfig = null;
            if (listener != null) {
                listener.onControllerCreate(this.controller);
            }
        }
    }

    /**
     * Factory for the controller; a subclass can override it to supply its own.
     */
    protected PlayerController createController() {
        return new PlayerController(context);
    }

    void load(@NonNull PlayerConfig loadConfig, @Nullable PlayerController current) {
        // Loading needs a created or released controller; an empty or already loaded holder is
        // left alone, so call create first or release before reloading.
        if (this.state == STATE_CREATED || this.state == STATE_RELEASED) {
            this.loadedConfig = loadConfig;

            PlayerConfig.Builder player =
                    new PlayerConfig.Builder(loadConfig);
            // With a current controller, this one is prepared in the background: autoplay is
            // turned off, or, when background play is allowed, it starts at volume 0.
            if (current != null) {
                if (!playBackground) {
                    player.autoPlay(false);
                } else {
                    player.volume(0);
                }
                if ((itemChangeFlags & 2) == 2) {
                    if (current.getVideoQualityMode() == -2) {
                        previousVideoQuality = current.getVideoQuality();
                    }
                }
                if ((itemChangeFlags & 4) == 4) {
                    previousAudioTrack = current.getAudioTrack();
                }
                if ((itemChangeFlags & 8) == 8) {
                    previousSubtitleTrack = current.getSubtitleTrack();
                }

                if ((itemChangeFlags & 1) == 1) {
                    // Caps the new controller's first bitrate at the current estimate; an estimate
                    // of 0 or less is ignored. Any ABR settings in the config are copied first,
                    // then only the initial bitrate cap is overridden.
                    long bitrate = current.getBitrateEstimate();
                    if (bitrate > 0) {
                        AbrConfiguration.Builder abr = loadConfig.abrConfiguration == null ?
                                new AbrConfiguration.Builder() : new AbrConfiguration.Builder(loadConfig.abrConfiguration);
                        abr.maxInitialBitrate(bitrate);
                        player.abrConfiguration(abr.get());
                    }
                }

                if ((itemChangeFlags & 0x10) == 0x10) {
                    player.enableTrickplayMode(current.isTrickplayMode());
                    player.trickplayConfiguration(current.getTrickplayConfiguration());
                }
            }

            PlayerConfig config = player.get();

            if (listener != null) {
                // The listener may replace the built config; returning null keeps it.
                PlayerConfig newConfig = listener.onControllerLoad(config, this.controller);
                if (newConfig != null) {
                    config = newConfig;
                }
            }

            // The listener is added before open so that errors and model changes raised while
            // opening are seen.
            this.controller.addPlayerListener(playerListener);
            this.controller.open(config);
            this.state = STATE_LOADED;
        }
    }

    void release() {
        // Only a loaded controller is released; the listener hears of it first, and clearing
        // loadedConfig is what lets ControllerPool reuse the holder.
        if (this.state == STATE_LOADED) {
            if (listener != null) {
                listener.onControllerRelease(this.controller);
            }
            this.loadedConfig = null;
            this.controller.removePlayerListener(playerListener);
            this.controller.release();
            this.state = STATE_RELEASED;
        }
    }

    void destroy() {
        // Going through release first makes a loaded controller pass through released before being
        // destroyed; a created but never loaded controller is not destroyed here.
        release();
        if (this.state == STATE_RELEASED) {
            if (listener != null) {
                listener.onControllerDestroy(this.controller);
            }
            this.controller.destroy();
            this.state = STATE_UNINITIALIZED;
            this.controller = null;
        }
    }

    private void controllerError(@NonNull final BranovexPlayerException exception) {
        if (listener != null) {
            // controller and loadedConfig are read when the runnable runs, not when the error
            // occurs, so a release or swap in between changes what is reported.
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onControllerError(ControllerHolder.this.controller, exception, loadedConfig);
                }
            });
        }
    }

}
