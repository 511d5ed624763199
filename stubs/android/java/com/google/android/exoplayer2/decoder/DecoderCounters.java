// Stand-in for the forked ExoPlayer API (plain engine, no decoding): decoder statistics (all zero here).
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {}
