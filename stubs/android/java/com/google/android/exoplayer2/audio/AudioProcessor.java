// Stand-in for the forked ExoPlayer API (plain engine, no decoding): an audio processing step (none run here).
package com.google.android.exoplayer2.audio;

public interface AudioProcessor {}
