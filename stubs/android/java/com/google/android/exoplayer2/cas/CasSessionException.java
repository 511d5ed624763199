// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a CAS session failed.
package com.google.android.exoplayer2.cas;

public final class CasSessionException extends Exception {}
