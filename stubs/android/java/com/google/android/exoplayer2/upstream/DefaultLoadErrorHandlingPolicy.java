// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the default load error policy.
package com.google.android.exoplayer2.upstream;

public final class DefaultLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {}
