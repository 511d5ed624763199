package com.branovex.android.player;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.hls.EncryptionKeyCache;

/**
 * Provides a possibility for user code to maintain an encryption key cache for HLS ClearKey
 * separate from the player.
 * <p>
 * The cache interface mirrors exo's EncryptionKeyCache interface.
 */
public abstract class HlsClearKeyCache {
    /**
     * Forwards each library call to the abstract methods below, so subclasses only implement this
     * class. There is one proxy per instance.
     */
    @NonNull
    private final EncryptionKeyCache exoCacheProxy = new EncryptionKeyCache() {
        @Nullable
        @Override
        public byte[] get(@Nullable Uri uri) {
            // The uri may be null here and is passed on as is, so get implementations must accept
            // null.
            return HlsClearKeyCache.this.get(uri);
        }

        @Nullable
        @Override
        public byte[] put(@NonNull Uri uri, @NonNull byte[] bytes) {
            return HlsClearKeyCache.this.put(uri, bytes);
        }

        @Override
        public boolean containsUri(@NonNull Uri uri) {
            return HlsClearKeyCache.this.containsUri(uri);
        }

        @Nullable
        @Override
        public byte[] remove(@NonNull Uri uri) {
            return HlsClearKeyCache.this.remove(uri);
        }
    };

    @NonNull
    EncryptionKeyCache getExoCache() {
        return this.exoCacheProxy;
    }


    /**
     * Called to retrieve the key data identified by the specified {@code uri} if it is present in
     * the cache.
     *
     * @param uri The key URI, as specified in the #EXT-X-KEY tag in the playlist.
     * @return The key data, or null if there is no such data.
     */
    public abstract @Nullable
    byte[] get(@Nullable Uri uri);

    /**
     * Called to cache the key data identified by the specified {@code uri}.
     *
     * @param uri  The key URI, as specified in the #EXT-X-KEY tag in the playlist.
     * @param data The key data to be cached.
     * @return The data that was previously cached for {@code uri}, or null if there was no cached data.
     */
    public abstract @Nullable
    byte[] put(@NonNull Uri uri, @NonNull byte[] data);

    /**
     * Returns whether the specified {@code uri} is cached.
     *
     * @param uri The key URI, as specified in the #EXT-X-KEY tag in the playlist.
     * @return Whether the specified {@code uri} is cached.
     */
    public abstract boolean containsUri(@NonNull Uri uri);


    /**
     * Called to clear any data cached for the specified {@code uri}.
     *
     * @param uri The key URI, as specified in the #EXT-X-KEY tag in the playlist.
     * @return The data that was previously cached, or null if there was no cached data.
     */
    public abstract @Nullable
    byte[] remove(@NonNull Uri uri);
}
