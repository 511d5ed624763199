// Stand-in for the forked ExoPlayer API (plain engine, no decoding): only passed to stream readers.
package com.google.android.exoplayer2.util;

public final class TimestampAdjuster {}
