package com.branovex.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.Format;

/**
 * Listener for changes of the played video and audio format.
 */
public interface FormatChangeListener {

    /**
     * @param format      the new format
     * @param trigger     the selection reason
     * @param mediaTimeMs the media time the format starts at
     * @param quality     the video quality of the format, if it is in the player model
     */
    void onVideoFormatChange(@NonNull Format format, int trigger, long mediaTimeMs, @Nullable VideoTrackQuality quality);

    void onAudioFormatChange(@NonNull Format format, int trigger, long mediaTimeMs);
}
