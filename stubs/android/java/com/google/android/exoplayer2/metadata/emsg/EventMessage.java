// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a DASH event message.
package com.google.android.exoplayer2.metadata.emsg;

import android.os.Parcel;
import com.google.android.exoplayer2.metadata.Metadata;

/**
 * This stub has no equals or hashCode, unlike ExoPlayer's EventMessage, so messages with equal
 * fields compare unequal, and so does Metadata holding them.
 */
public final class EventMessage implements Metadata.Entry {
  public final String schemeIdUri;
  public final String value;
  public final long durationMs;
  public final long id;
  public final byte[] messageData;

  public EventMessage(String schemeIdUri, String value, long durationMs, long id, byte[] messageData) {
    this.schemeIdUri = schemeIdUri;
    this.value = value;
    this.durationMs = durationMs;
    this.id = id;
    this.messageData = messageData;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(schemeIdUri);
    dest.writeString(value);
    dest.writeLong(durationMs);
    dest.writeLong(id);
    dest.writeByteArray(messageData);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
