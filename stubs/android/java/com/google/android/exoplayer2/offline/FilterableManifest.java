// Stand-in for the forked ExoPlayer API (plain engine, no decoding): marks manifests a modifier may rewrite.
package com.google.android.exoplayer2.offline;

public interface FilterableManifest<T> {}
