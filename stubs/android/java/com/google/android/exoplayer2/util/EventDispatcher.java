// Stand-in for the forked ExoPlayer API (plain engine, no decoding): listeners called on their handlers.
package com.google.android.exoplayer2.util;

import android.os.Handler;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventDispatcher<T> {

  public interface Event<T> {
    void sendTo(T listener);
  }

  private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<>();
  private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

  public synchronized void addListener(Handler handler, T listener) {
    removeListener(listener);
    handlers.add(handler);
    listeners.add(listener);
  }

  public synchronized void removeListener(T listener) {
    int index = listeners.indexOf(listener);
    if (index >= 0) {
      listeners.remove(index);
      handlers.remove(index);
    }
  }

  public synchronized void dispatch(Event<T> event) {
    for (int i = 0; i < listeners.size(); i++) {
      T listener = listeners.get(i);
      handlers.get(i).post(() -> {
        if (listeners.contains(listener)) event.sendTo(listener);
      });
    }
  }
}
