// Stand-in for the forked ExoPlayer API (plain engine, no decoding): marker for a decoder's crypto object.
package com.google.android.exoplayer2.drm;

public interface ExoMediaCrypto {}
