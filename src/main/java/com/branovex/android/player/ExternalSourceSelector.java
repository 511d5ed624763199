package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Lets the application choose the next source after an error, or change the config before a
 * restart.
 */
public interface ExternalSourceSelector {
    enum SwitchType {
        Auto,
        Restart
    }

    class SourceData {
        @NonNull
        public final SwitchType switchType;
        @NonNull
        public final String manifestUrl;


        /**
         * Defaults the switch type to Auto.
         */
        public SourceData(@NonNull String url) {
            this(SwitchType.Auto, url);
        }


        public SourceData(@NonNull SwitchType switchType, @NonNull String manifestUrl) {
            this.switchType = switchType;
            this.manifestUrl = manifestUrl;
        }

        /**
         * Only Restart is passed through explicitly. Auto uses the library's single-argument
         * constructor and takes its default switch type.
         */
        @NonNull
        public MediaSource.SourceErrorListener.SourceData convert() {
            if (switchType == SwitchType.Restart) {
                return new MediaSource.SourceErrorListener.SourceData(MediaSource.SourceErrorListener.SwitchType.Restart, manifestUrl);
            } else {
                return new MediaSource.SourceErrorListener.SourceData(manifestUrl);
            }
        }
    }

    /**
     * Called just before the player is restarted. Implementors can return a new PlayerConfig
     * or {@code null} if there should be no change.
     *
     * @param manifestUrl the manifest URL
     * @param nextPlayerConfig the config for the next play attempt
     * @return the PlayerConfig to use for the next play attempt, or {@code null}
     */
    @Nullable
    PlayerConfig onRestart(@NonNull String manifestUrl, @NonNull PlayerConfig nextPlayerConfig);


    /**
     * Called when an error occurred.
     *
     * @param manifestUrl the manifest URL
     * @param error the error
     * @return the source data for the next play attempt, or {@code null}
     */
    @Nullable
    SourceData onError(@NonNull String manifestUrl, @NonNull Exception error);
}
