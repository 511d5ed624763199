// Stand-in for the forked ExoPlayer API (plain engine, no decoding): audio output and its failures.
package com.google.android.exoplayer2.audio;

public interface AudioSink {

  /** The sink could not be configured. */
  final class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
      super(message);
    }
  }

  /** The audio track could not be initialized. */
  final class InitializationException extends Exception {
    public final int audioTrackState;

    public InitializationException(int audioTrackState, int sampleRate, int channelConfig, int bufferSize) {
      super("AudioTrack init failed: " + audioTrackState + ", " + sampleRate + ", " + channelConfig + ", " + bufferSize);
      this.audioTrackState = audioTrackState;
    }
  }

  /** Writing to the audio track failed. */
  final class WriteException extends Exception {
    public final int errorCode;

    public WriteException(int errorCode) {
      super("AudioTrack write failed: " + errorCode);
      this.errorCode = errorCode;
    }
  }
}
