package com.branovex.android.player;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;

/**
 * Listener for timed metadata of the stream (e.g. DASH event messages).
 */
public interface MetadataListener {

    void onMetadata(List<Metadata.Entry> entries);
}
