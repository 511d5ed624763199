// Stand-in for the forked ExoPlayer API (plain engine, no decoding): the player's database (nothing is stored).
package com.google.android.exoplayer2.database;

import android.content.Context;

public final class ExoDatabaseProvider implements DatabaseProvider {
  public ExoDatabaseProvider(Context context) {}
}
