// Stand-in for the forked ExoPlayer API (plain engine, no decoding): never evicts cache content.
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor {}
