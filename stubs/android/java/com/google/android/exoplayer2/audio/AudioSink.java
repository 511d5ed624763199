// Stand-in for the forked ExoPlayer API (plain engine, no decoding): audio output and its failures.
package com.google.android.exoplayer2.audio;

public interface AudioSink {

  /** The sink could not be configured. */
  final class ConfigurationException extends Exception {}

  /** The audio track could not be initialized. */
  final class InitializationException extends Exception {}

  /** Writing to the audio track failed. */
  final class WriteException extends Exception {}
}
