package com.branovex.android.player;

import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The {@link Playlist} interface. It provides basic playlisting capabilities to the player.
 */
public interface Playlist {

    /**
     * This will dynamically insert the given {@link PlayerConfig} playable into the current
     * {@link Playlist}.
     *
     * @param positionIndex the position index where to insert the given {@link PlayerConfig}
     * @param playerConfig  the item to insert
     */
    void addItem(int positionIndex, @NonNull PlayerConfig playerConfig);

    /**
     * This will add the {@link PlayerConfig} item to the end of the playlist.
     *
     * @param playerConfig the item to add
     */
    void addItem(@NonNull PlayerConfig playerConfig);

    /**
     * This will remove the given item from the current {@link Playlist}.
     *
     * @param playerConfig the item to remove
     */
    void removeItem(@NonNull PlayerConfig playerConfig);


    /**
     * This will jump to the next item in the {@link Playlist}.
     *
     * @return The next item if present, otherwise null.
     */
    @Nullable
    PlayerConfig nextItem();

    /**
     * This will jump to the previous item in the {@link Playlist}.
     *
     * @return The previous item if present, otherwise null.
     */
    @Nullable
    PlayerConfig previousItem();

    /**
     * This will jump to the item at the given index.
     *
     * @param positionIndex index of the item to start playing!
     * @return The item that is at the given index position.
     */
    @Nullable
    PlayerConfig playItem(int positionIndex);

    /**
     * This will swap two items inside the current {@link Playlist}.
     *
     * @param first  the first item to swap
     * @param second the second item to swap to
     */
    void swap(@NonNull PlayerConfig first, @NonNull PlayerConfig second);

    /**
     * Allows to retrieve the current size of the {@link Playlist}.
     *
     * @return The playlist's size.
     */
    int getSize();

    /**
     * @return The current item of the {@link Playlist}, may be null.
     * @see #getCurrentItemIndex()
     */
    @Nullable
    PlayerConfig getCurrentItem();

    /**
     * @return The current item's index of the {@link Playlist} where the player is currently at.
     * @see #getPlaylist()
     */
    @IntRange(from = 0)
    int getCurrentItemIndex();

    /**
     * @return The items of the current {@link Playlist}.
     */
    @NonNull
    List<PlayerConfig> getPlaylist();

    /**
     * Converts the given {@link Parcelable}s to playable items and opens them.
     *
     * @param parcelables the items that you want to pass as the {@link PlayerConfig}
     */
    void open(@NonNull List<? extends Parcelable> parcelables);

    /**
     * Converts the given {@link Parcelable}s to playable items and opens them.
     *
     * @param parcelables the items that you want to pass as the {@link PlayerConfig}
     */
    void open(@NonNull Parcelable... parcelables);

    /**
     * Converts the given {@link Parcelable}s to playable items and opens them.
     *
     * @param index       the index we shall start playing back
     * @param parcelables the items that you want to pass as the {@link PlayerConfig}
     */
    void open(int index, @NonNull List<? extends Parcelable> parcelables);

    /**
     * Converts the given {@link Parcelable}s to playable items and opens them.
     *
     * @param index       the index we shall start playing back
     * @param parcelables the items that you want to pass as the {@link PlayerConfig}
     */
    void open(int index, @NonNull Parcelable... parcelables);
}
