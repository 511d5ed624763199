// Stand-in for the forked ExoPlayer API (plain engine, no decoding): a message for a renderer, delivered on the player's thread.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;

public final class PlayerMessage {

  /** Receives messages. */
  public interface Target {
    void handleMessage(int messageType, @Nullable Object payload) throws ExoPlaybackException;
  }

  private final Target target;
  private final Handler handler;
  private int type;
  @Nullable private Object payload;
  private boolean delivered;

  PlayerMessage(Target target, Looper looper) {
    this.target = target;
    this.handler = new Handler(looper);
  }

  public PlayerMessage setType(int messageType) {
    this.type = messageType;
    return this;
  }

  public PlayerMessage setPayload(@Nullable Object payload) {
    this.payload = payload;
    return this;
  }

  public PlayerMessage send() {
    if (Looper.myLooper() == handler.getLooper()) {
      deliver();
    } else {
      handler.post(this::deliver);
    }
    return this;
  }

  public synchronized boolean blockUntilDelivered() throws InterruptedException {
    // Called on the handler's own looper, this returns the delivered flag at once, whereas the
    // library's PlayerMessage throws IllegalStateException there.
    if (Looper.myLooper() == handler.getLooper()) return delivered;
    while (!delivered) wait();
    return true;
  }

  private void deliver() {
    try {
      target.handleMessage(type, payload);
    } catch (ExoPlaybackException e) {
      android.util.Log.e("PlayerMessage", "Message " + type + " failed", e);
    } finally {
      synchronized (this) {
        delivered = true;
        notifyAll();
      }
    }
  }
}
