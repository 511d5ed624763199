/*
 * Adapts the player's text-track rendering to a native subtitle parser and a SubtitlesView.
 * Enabling starts a parser thread and a SubtitleParserHelper, then binds the helper and its image
 * pool to the view; disabling unbinds them and stops the thread. Each render call updates the view
 * for the current position, reads at most one sample into a buffer taken from the helper, hands it
 * over with the track URL's base path, then reports the position to the helper. The bound view can
 * change at any time through component view callbacks, and it is rebound only while the renderer
 * is enabled.
 */
package com.branovex.sdk.subtitles;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.subtitles.SubtitlesStyle;
import com.branovex.android.subtitles.SubtitlesStyleObserver;
import com.branovex.android.utils.ViewScanner;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;

import java.util.Collection;

class SubtitlesTrackRenderer extends BaseRenderer
                             implements Handler.Callback, SubtitlesStyleObserver, PlayerControllerPlugin.ComponentViewListener {
    /**
     * One capabilities instance shared by every renderer and by the plugin's capability queries.
     */
    @NonNull
    public static RendererCapabilities RENDERER_CAPABILITIES = new SubtitlesRendererCapabilities();
    private final FormatHolder formatHolder;
    @NonNull
    private final Handler textRendererHandler;
    @NonNull
    private final PlayerController playerController;
    /**
     * Set when an end-of-stream buffer is read and cleared on position reset; while set, render
     * reads no input and sends no position updates.
     */
    private boolean inputStreamEnded;
    /**
     * Both the helper and its thread exist only between onEnabled and onDisabled.
     */
    private SubtitleParserHelper parserHelper;
    private HandlerThread parserThread;
    @Nullable
    private SubtitlesView view;
    private boolean enabled;
    /**
     * Kept across render calls until a sample is actually read, so a buffer taken from the helper
     * is not dropped when no data is available.
     */
    @Nullable
    private SubtitleInputBuffer inputBuffer;

    public SubtitlesTrackRenderer(@NonNull SubtitlesView subtitleView, @NonNull Looper textRendererThreadLooper, @NonNull PlayerController playerController) {
        super(C.TRACK_TYPE_TEXT);
        view = subtitleView;
        textRendererHandler = new Handler(textRendererThreadLooper, this);
        this.playerController = playerController;
        formatHolder = new FormatHolder();
        enabled = false;
    }

    @Override
    public final int supportsFormat(Format format) throws ExoPlaybackException {
        return RENDERER_CAPABILITIES.supportsFormat(format);
    }

    @Override
    public int supportsMixedMimeTypeAdaptation() throws ExoPlaybackException {
        return RENDERER_CAPABILITIES.supportsMixedMimeTypeAdaptation();
    }

    @Override
    protected void onStreamChanged(Format[] formats, long offsetUs) throws ExoPlaybackException {
        // Ignored before the renderer is enabled, because the helper does not exist yet; only the
        // first format is passed on.
        if (parserHelper != null) {
            parserHelper.setFormat(formats[0]);
        }
    }

    @Override
    protected void onEnabled(boolean joining) throws ExoPlaybackException {
        super.onEnabled(joining);
        // The thread must be started before getLooper can supply the looper the helper runs on.
        parserThread = new HandlerThread("textParser");
        parserThread.start();
        parserHelper = new SubtitleParserHelper(parserThread.getLooper(), textRendererHandler);
        enabled = true;
        if (view != null) {
            view.setJNIHelper(parserHelper);
            // Bind the image pool of the parser helper to the SubtitlesView
            view.setImagePool(parserHelper.imagePool());
        }
    }

    /**
     * Unbinds the old view and binds the new one only while enabled; when disabled it just stores
     * the view, and onEnabled binds it later.
     */
    private void setView(@Nullable SubtitlesView newView) {
        SubtitlesView oldView = view;
        if (oldView == newView) {
            return;
        }
        this.view = newView;

        if (enabled) {
            // Different view
            if (oldView != null) {
                oldView.setJNIHelper(null);
                oldView.setImagePool(null);
                // Redraws the old view so it no longer shows subtitles from the detached helper.
                oldView.postInvalidate();
            }
            if (view != null) {
                view.setJNIHelper(parserHelper);
                view.setImagePool(parserHelper.imagePool());
            }
        }
    }

    @Override
    protected void onDisabled() {
        if (view != null) {
            view.setJNIHelper(null);
            view.setImagePool(null);
            view.postInvalidate();
        }
        enabled = false;
        // Asks the helper to dispose itself before its thread is told to quit.
        parserHelper.disposeWhenReady();
        parserHelper = null;
        inputBuffer = null;


        // quitSafely, available from API 18, lets messages already due be handled before the
        // looper stops; older versions use quit.
        if (Build.VERSION.SDK_INT >= 18) {
            parserThread.quitSafely();
        } else {
            parserThread.quit();
        }
        parserThread = null;
        super.onDisabled();
    }

    @Override
    protected void onPositionReset(long positionUs, boolean joining) throws ExoPlaybackException {
        // After a seek the stream is readable again, and the helper's queued data and any held
        // buffer are discarded.
        inputStreamEnded = false;
        if (parserHelper != null) {
            parserHelper.flush();
            inputBuffer = null;
        }
    }

    @Override
    public boolean isReady() {
        // Always reports ready, so subtitles never hold back playback.
        return true;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
        // Nothing is drawn or read unless the renderer is started.
        if (getState() != STATE_STARTED) {
            return;
        }

        if (view != null) {
            view.update(positionUs);
        } else {
            Log.w("SubtitlesTrackRenderer" , "No SubtitlesView set to render");
        }

        if (!inputStreamEnded) {
            if (inputBuffer == null) {
                // The helper may have no free buffer, in which case nothing is read on this call.
                inputBuffer = parserHelper.dequeueInputBuffer();
            }
            DecoderInputBuffer buffer = inputBuffer;
            if (buffer != null) {
                // The held buffer is cleared before each read so leftover data from a previous
                // attempt is not kept.
                buffer.clear();
                switch (readSource(formatHolder, inputBuffer, false)) {
                    case C.RESULT_BUFFER_READ: {
                        if (inputBuffer.isEndOfStream()) {
                            inputStreamEnded = true;
                        } else {
                            // Carries the format's subsample offset onto the sample before it is
                            // handed to the parser.
                            inputBuffer.subsampleOffsetUs = formatHolder.format.subsampleOffsetUs;
                            inputBuffer.flip();
                        }
                        SubtitleTrack subtitleTrack = playerController.getSubtitleTrack();
                        String url = "";
                        if (subtitleTrack != null) {
                            url = subtitleTrack.getUrl();
                            if (url != null) {
                                // The base path is the track URL up to its last "/". For example,
                                // "a/b/subs.ttml" gives "a/b". It is empty when there is no track,
                                // no URL or no "/" in the URL.
                                url = url.substring(0, Math.max(0, url.lastIndexOf("/")));
                            }
                        }

                        // getUrl can return null, and this turns it into an empty base path.
                        url = (url != null) ? url : "";

                        // End-of-stream buffers are also enqueued, so the helper is told when
                        // input has finished.
                        parserHelper.enqueueInputBuffer(inputBuffer, url, true);
                        // Ownership of the buffer passes to the helper; the next read takes a
                        // fresh one.
                        inputBuffer = null;
                        break;
                    }
                    case C.RESULT_FORMAT_READ:
                        break;
                    case C.RESULT_NOTHING_READ:
                        break;
                }
            }
            // The helper is told the position on every started render call, even when no sample
            // was read.
            parserHelper.updatePlayerPosition(positionUs);
        }
    }

    @Override
    public boolean isEnded() {
        // Always reports ended, so this track never keeps playback from finishing.
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages sent to the renderer's handler are not handled here.
        return false;
    }

    @Override
    public void onStyleChange(SubtitlesStyle style) {
        if (view != null) {
            view.onStyleChange(style);
        }
    }

    @Override
    public void onComponentViewsChanged(@NonNull PlayerController playerController) {
        // The lookup can return null, in which case setView unbinds the current view.
        SubtitlesView subtitlesView = (SubtitlesView) playerController.getComponentView(SubtitlesPlugin.SUBTITLES_VIEW_ID);
        setView(subtitlesView);
    }

    @Override
    public Collection<Pair<Integer, View>> scanComponentViews(@NonNull ViewGroup viewGroup) {
        return ViewScanner.scanComponentView(viewGroup, SubtitlesPlugin.SUBTITLES_VIEW_ID, SubtitlesView.class);
    }
}
