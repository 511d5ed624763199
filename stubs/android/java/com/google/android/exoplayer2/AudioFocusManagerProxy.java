// Stand-in for the forked ExoPlayer API (plain engine, no decoding): holds audio focus for the player and reacts to its loss.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.audio.AudioAttributes;

/**
 * Without audio attributes focus is not handled. Focus is requested while playback should run and
 * abandoned otherwise; a loss pauses, a transient loss pauses until regained, and ducking lowers the
 * volume multiplier to 0.2.
 */
public final class AudioFocusManagerProxy implements AudioManager.OnAudioFocusChangeListener {

  /** Told when the volume multiplier changes. */
  public interface VolumeMultiplayerListener {
    void onVolumeMultiplier(float volumeMultiplier);
  }

  private static final float DUCK_MULTIPLIER = 0.2f;

  private final ExoPlayer player;
  private final AudioManager audioManager;
  private final VolumeMultiplayerListener listener;
  @Nullable private final AudioAttributes audioAttributes;
  @Nullable private final AudioFocusCallback callback;
  @Nullable private AudioFocusRequest focusRequest;
  private boolean hasFocus;
  private float volumeMultiplier = 1f;
  private boolean pausedByTransientLoss;

  public AudioFocusManagerProxy(ExoPlayer player, Context context, VolumeMultiplayerListener listener,
      @Nullable AudioAttributes audioAttributes, @Nullable AudioFocusCallback callback) {
    this.player = player;
    this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    this.listener = listener;
    this.audioAttributes = audioAttributes;
    this.callback = callback;
    if (audioAttributes != null && player instanceof ExoPlayerImpl) {
      ((ExoPlayerImpl) player).setAudioAttributes(audioAttributes);
    }
  }

  public float getVolumeMultiplier() {
    return volumeMultiplier;
  }

  public void updateAudioFocus(boolean playWhenReady, int playbackState) {
    if (audioAttributes == null) return;
    if (playWhenReady && playbackState != Player.STATE_IDLE) {
      if (!hasFocus) {
        hasFocus = true;
        if (Build.VERSION.SDK_INT >= 26) {
          focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
              .setAudioAttributes(audioAttributes.getAudioAttributesV21())
              .setOnAudioFocusChangeListener(this)
              .build();
          audioManager.requestAudioFocus(focusRequest);
        } else {
          audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
      }
    } else if (!playWhenReady) {
      abandon();
    }
  }

  public void release() {
    abandon();
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        setVolumeMultiplier(1f);
        if (pausedByTransientLoss) {
          pausedByTransientLoss = false;
          player.setPlayWhenReady(true);
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS:
        player.setPlayWhenReady(false);
        abandon();
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        if (player.getPlayWhenReady()) {
          pausedByTransientLoss = true;
          player.setPlayWhenReady(false);
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        setVolumeMultiplier(DUCK_MULTIPLIER);
        break;
      default:
        break;
    }
    if (callback != null) callback.onAudioFocusChange(focusChange);
  }

  private void setVolumeMultiplier(float multiplier) {
    if (volumeMultiplier != multiplier) {
      volumeMultiplier = multiplier;
      listener.onVolumeMultiplier(multiplier);
    }
  }

  private void abandon() {
    if (!hasFocus) return;
    hasFocus = false;
    if (Build.VERSION.SDK_INT >= 26) {
      audioManager.abandonAudioFocusRequest(focusRequest);
    } else {
      audioManager.abandonAudioFocus(this);
    }
  }
}
