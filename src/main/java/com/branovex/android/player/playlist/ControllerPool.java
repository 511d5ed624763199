/*
 * Keeps a fixed set of ControllerHolders so playlist items can be loaded ahead of time. Holders
 * are made up front, with one optional custom holder at the end. prepareController hands a config
 * to a free holder and loads it with settings from the previous holder's controller. A holder
 * counts as free when it has no loaded config or its config is no longer reported by the
 * LoadedConfigsProvider; failing both, the first holder is released for reuse. Configs are always
 * matched by object identity.
 */
package com.branovex.android.player.playlist;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class ControllerPool {

    private static final String TAG = "ControllerPool";

    @NonNull
    private final WeakReference<LoadedConfigsProvider> loadedConfigsProvider;
    @NonNull
    private final List<ControllerHolder> holders;

    ControllerPool(int size,
                   @NonNull LoadedConfigsProvider loadedConfigsProvider,
                   @NonNull Context context,
                   @Nullable MultiControllerPlaylist.PlaylistListener listener,
                   @Nullable ControllerHolder custom,
                   boolean playBackground) {
        // A size of zero is allowed: with no custom holder the pool is then empty and every
        // prepare returns null.
        if (size < 0) {
            throw new IllegalArgumentException("The number of Player controllers can't be negative: " + size);
        }

        // One extra slot leaves room for the optional custom holder.
        holders = new ArrayList<>(size + 1);

        for (int i = 0; i < size; i++) {
            holders.add(createHolder(context, listener, playBackground));
        }
        if (custom != null) {
            // Optionally add in one custom controller
            holders.add(custom);
        }
        this.loadedConfigsProvider = new WeakReference<>(loadedConfigsProvider);
    }

    /**
     * Uses == rather than equals, so an equal but separate config object is not found; holders
     * without a loaded config, and a null config, never match.
     */
    ControllerHolder getControllerForConfig(PlayerConfig config) {
        ControllerHolder result = null;
        // Find an existing controller that has loaded exactly this player config
        for (ControllerHolder holder : holders) {
            if (holder.loadedConfig != null) {
                if (holder.loadedConfig == config) { // Exact object
                    result = holder;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the freshly loaded holder, or null both when the config is already loaded and when
     * no holder could be had.
     */
    ControllerHolder prepareController(@NonNull PlayerConfig loadAt, @Nullable ControllerHolder previous) {
        Log.d(TAG, "Preparing controller for: " + loadAt.contentUrl);

        // Check if we already have prepared it
        ControllerHolder currentController = getControllerForConfig(loadAt);

        if (currentController != null) {
            Log.i(TAG, "Controller for " + loadAt.contentUrl + " already prepared");
            return null;
        } else {
            // Find any free controllers for this config
            ControllerHolder item = getFreeHolder();

            // We don't have a new available controller
            if (item == null) {
                Log.w(TAG, "No more available ControllerHolders");
                return null;
            } else {
                PlayerController from = previous != null ? previous.get() : null;
                // create does nothing for a holder that already has a controller, and a holder
                // released by getFreeHolder is in the released state, which load accepts.
                item.create();
                item.load(loadAt, from);
                return item;
            }
        }
    }

    @Nullable
    private ControllerHolder getFreeHolder() {
        ControllerHolder item = null;
        if (holders.size() == 0) {
            Log.w(TAG, "No holders");
            return null;
        } else {
            // Find any empty holders
            for (ControllerHolder holder : holders) {
                if (holder.loadedConfig == null) {
                    item = holder;
                    break;
                }
            }
            if (item == null) {
                // Find a holder whose config is no longer among the loaded configs
                Collection<PlayerConfig> loadedConfigs = loadedConfigsProvider.get().getLoadedConfigs();
                for (ControllerHolder holder : holders) {
                    if (!loadedConfigs.contains(holder.loadedConfig)) {
                        item = holder;
                        item.release();
                        break;
                    }
                }
                if (item == null) {
                    Log.w(TAG, "No available ControllerHolder, releasing first one for re-use");
                    // Holder 0 is released even if its config is still listed as loaded.
                    item = this.holders.get(0);
                    item.release();
                    item = this.holders.get(0);
                }
            }
        }
        return item;
    }

    boolean isLoaded(PlayerConfig current) {
        ControllerHolder holder = getControllerForConfig(current);
        return holder != null;
    }

    Collection<ControllerHolder> holders() {
        // The list cannot be changed through this view, but the holders in it can.
        return Collections.unmodifiableCollection(holders);
    }

    /**
     * For each playlist position, positions in indices are prepared, with a config already loaded
     * left as is, and the others have their holder released if they have one. Positions are walked
     * in ascending order, and swapItemController supplies the carried settings for every prepared
     * item. A null playlist does nothing.
     */
    void prepareControllers(@Nullable List<PlayerConfig> playlist,
                            Collection<Integer> indices,
                            ControllerHolder swapItemController) {
        if (playlist != null) {
            for (int i = 0; i < playlist.size(); i++) {
                // Check if we need this pos anymore
                if (indices.contains(i)) {
                    prepareController(playlist.get(i), swapItemController);
                } else {
                    ControllerHolder loadedController = getControllerForConfig(playlist.get(i));
                    if (loadedController != null) {
                        loadedController.release();
                    }
                }
            }
        }
    }

    /**
     * Factory for the holders made in the constructor.
     */
    ControllerHolder createHolder(@NonNull Context context,
                                  @Nullable MultiControllerPlaylist.PlaylistListener listener,
                                  boolean playBackground) {
        return new ControllerHolder(context, listener, playBackground);
    }

    void destroyAll() {
        // Each holder, the custom one included, goes through destroy, which also releases a loaded
        // controller first.
        for (ControllerHolder holder : holders) {
            holder.destroy();
        }
    }

}
