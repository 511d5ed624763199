package com.branovex.android.player;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the timed metadata of the metadata renderer to the metadata listeners of the controller.
 * The renderer delivers it on the controller's main looper.
 */
class MetadataRendererOutput implements MetadataOutput {

    @NonNull
    private final PlayerController playerController;

    MetadataRendererOutput(@NonNull PlayerController playerController) {
        this.playerController = playerController;
    }

    @Override
    public void onMetadata(Metadata metadata) {
        List<Metadata.Entry> entries = new ArrayList<>(metadata.length());
        for (int i = 0; i < metadata.length(); i++) {
            entries.add(metadata.get(i));
        }
        for (MetadataListener listener : playerController.getPlayerListeners().getMetadataListeners()) {
            listener.onMetadata(entries);
        }
    }
}
