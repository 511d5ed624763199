// Stand-in for the forked ExoPlayer API (plain engine, no decoding): reads one elementary stream of a TS (here: nothing).
package com.google.android.exoplayer2.extractor.ts;

public abstract class ElementaryStreamReader {}
