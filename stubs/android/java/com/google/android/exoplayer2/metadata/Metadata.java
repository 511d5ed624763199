// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a list of metadata entries.
package com.google.android.exoplayer2.metadata;

import android.os.Parcelable;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import java.util.Arrays;

public final class Metadata {

  /** One metadata entry. */
  public interface Entry extends Parcelable {
    /** The format of metadata wrapped in this entry, or null. */
    @Nullable
    default Format getWrappedMetadataFormat() {
      return null;
    }

    /** The bytes of metadata wrapped in this entry, or null. */
    @Nullable
    default byte[] getWrappedMetadataBytes() {
      return null;
    }
  }

  private final Entry[] entries;

  public Metadata(Entry... entries) {
    this.entries = entries;
  }

  public int length() {
    return entries.length;
  }

  public Entry get(int index) {
    return entries[index];
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    return obj instanceof Metadata && Arrays.equals(entries, ((Metadata) obj).entries);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(entries);
  }
}
