/*
 * Declares which subtitle formats the renderer accepts: a fixed set of seven sample MIME types is
 * reported as handled and anything else as unsupported. The renderer is a text-track renderer and
 * does not support switching between MIME types.
 */
package com.branovex.sdk.subtitles;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;

final class SubtitlesRendererCapabilities implements RendererCapabilities {

    public SubtitlesRendererCapabilities() {

    }

    @Override
    public int supportsFormat(Format format) throws ExoPlaybackException {
        // A format with a null sample MIME type matches none of the literals and is reported as
        // unsupported.
        return !"text/plain".equals(format.sampleMimeType) &&
               !"application/ttml+xml".equals(format.sampleMimeType) &&
               !"application/cea-608".equals(format.sampleMimeType) &&
               !"application/dvbsubs".equals(format.sampleMimeType) &&
               !"application/dvbttx".equals(format.sampleMimeType) &&
               !"application/x-mp4-vtt".equals(format.sampleMimeType) &&
               !"text/vtt".equals(format.sampleMimeType) ? FORMAT_UNSUPPORTED_TYPE : FORMAT_HANDLED;
    }

    @Override
    public int getTrackType() {
        return C.TRACK_TYPE_TEXT;
    }

    @Override
    public int supportsMixedMimeTypeAdaptation() throws ExoPlaybackException {
        return ADAPTIVE_NOT_SUPPORTED;
    }
}
