// Stand-in for the forked ExoPlayer API (plain engine, no decoding): where an extractor wants to read next.
package com.google.android.exoplayer2.extractor;

public final class PositionHolder {}
