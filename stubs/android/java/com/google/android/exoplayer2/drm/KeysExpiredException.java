// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the licence keys expired.
package com.google.android.exoplayer2.drm;

public final class KeysExpiredException extends Exception {}
