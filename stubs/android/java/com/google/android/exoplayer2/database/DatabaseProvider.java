// Stand-in for the forked ExoPlayer API (plain engine, no decoding): gives access to the player's database.
package com.google.android.exoplayer2.database;

public interface DatabaseProvider {}
