/*
 * Keeps HLS clear-key bytes in memory, keyed by key URI, in a map bounded to a maximum size that
 * evicts the oldest-inserted entry once the limit is exceeded. It can be written to and read from
 * a Parcel, but a cache restored from a Parcel always uses DEFAULT_CACHE_SIZE.
 */
package com.branovex.android.player;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryHlsClearKeyCache extends HlsClearKeyCache implements Parcelable {
  public static final int DEFAULT_CACHE_SIZE = 4;

  private final @NonNull HashMap<Uri, byte[]> cache;

  public MemoryHlsClearKeyCache() {
    this(DEFAULT_CACHE_SIZE, null);
  }

  public MemoryHlsClearKeyCache(@Nullable Map<Uri, byte[]> initialData) {
    this(DEFAULT_CACHE_SIZE, initialData);
  }

  @SuppressWarnings("WeakerAccess")
  public MemoryHlsClearKeyCache(final int maxCacheSize, @Nullable Map<Uri, byte[]> initialData) {
    // After each put, the LinkedHashMap calls removeEldestEntry, and the map uses insertion order.
    // Example with max 4: a fifth distinct put evicts the first key. Re-putting an existing key
    // keeps its original slot, so it is not protected from eviction.
    cache = new LinkedHashMap<Uri, byte[]>() {
      @Override
      protected boolean removeEldestEntry(Map.Entry<Uri, byte[]> eldest) {
        return size() > maxCacheSize;
      }
    };
    if (initialData != null) {
      // Initial data larger than the limit is rejected rather than trimmed, so no supplied key is
      // silently dropped.
      if (initialData.size() > maxCacheSize) {
        throw new IllegalArgumentException("Provided cache has size of " + initialData.size() + " and maxCacheSize is set to " + maxCacheSize);
      }
      for (Map.Entry<Uri, byte[]> entry : initialData.entrySet()) {
        put(entry.getKey(), entry.getValue());
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeMap(cache);
  }

  @SuppressWarnings("unchecked")
  protected MemoryHlsClearKeyCache(Parcel in) {
    // readMap inserts through put, so eviction still applies: a parcel holding more than four
    // entries keeps only the last four read.
    this(DEFAULT_CACHE_SIZE, null);
    in.readMap(cache, LinkedHashMap.class.getClassLoader());
  }

  public static final Creator<MemoryHlsClearKeyCache> CREATOR = new Creator<MemoryHlsClearKeyCache>() {
    @Override
    public MemoryHlsClearKeyCache createFromParcel(Parcel source) {
      return new MemoryHlsClearKeyCache(source);
    }

    @Override
    public MemoryHlsClearKeyCache[] newArray(int size) {
      return new MemoryHlsClearKeyCache[size];
    }
  };

  @Override
  public @Nullable byte[] get(@Nullable Uri key) {
    // A null key returns null without touching the map.
    if (key == null) {
      return null;
    }
    return cache.get(key);
  }

  @Override
  public @Nullable byte[] put(@NonNull Uri key, @NonNull byte[] value) {
    return cache.put(key, value);
  }

  @Override
  public boolean containsUri(@NonNull Uri key) {
    return cache.containsKey(key);
  }

  @Override
  public @Nullable byte[] remove(@NonNull Uri key) {
    return cache.remove(key);
  }
}
