// Stand-in for the forked ExoPlayer API (plain engine, no decoding): marks a CAS descrambler type.
package com.google.android.exoplayer2.cas;

public interface ExoMediaDescrambler {}
