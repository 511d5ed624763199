// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a media cache.
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {}
