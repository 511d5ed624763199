package com.branovex.android.player.playlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.exceptions.BranovexPlayerException;

/**
 * Playlist that keeps a pool of player controllers loaded ahead. Only its listener is in use.
 */
public final class MultiControllerPlaylist {

    private MultiControllerPlaylist() {
    }

    /**
     * Follows the controllers of the pool.
     */
    public interface PlaylistListener {

        void onControllerCreate(@NonNull PlayerController controller);

        /**
         * The controller is about to open the config; a config returned replaces it, null keeps
         * it.
         */
        @Nullable
        PlayerConfig onControllerLoad(@NonNull PlayerConfig config, @NonNull PlayerController controller);

        void onControllerRelease(@NonNull PlayerController controller);

        void onControllerDestroy(@NonNull PlayerController controller);

        void onControllerError(@NonNull PlayerController controller, @NonNull BranovexPlayerException error,
                               @Nullable PlayerConfig config);
    }
}
