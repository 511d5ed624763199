// Stand-in for the forked ExoPlayer API (plain engine, no decoding): how loads react to errors.
package com.google.android.exoplayer2.upstream;

public interface LoadErrorHandlingPolicy {}
