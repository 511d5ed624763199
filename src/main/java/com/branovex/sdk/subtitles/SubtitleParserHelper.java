/*
 * Moves subtitle work from the caller's thread onto a parser thread: format, sample, position,
 * flush and dispose requests become Handler messages that handleMessage runs in send order on the
 * parser looper. A format message picks a per-format Helper by sample MIME type and sets the
 * native parser type. Text helpers pass each enqueued sample to the native parser at once. The
 * CEA-608 helper holds samples until a position update reaches their time, and the DVB helper
 * decodes bitmaps into the shared ImagePool and registers them with native code by id. The native
 * instance is created in the constructor and disposed by MSG_DISPOSE or finalization.
 */
package com.branovex.sdk.subtitles;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Log;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;
import com.google.android.exoplayer2.text.dvb.DvbDecoder;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

/** This class wraps a native parser to read and render subtitles
 *
 */
class SubtitleParserHelper implements Handler.Callback {
    private static final String TAG = "SubtitleParserHelper";

    /**
     * Parser type codes passed to setType; handleFormat never picks TYPE_UNKNOWN, it leaves the
     * helper null instead.
     */
    static final int TYPE_UNKNOWN = -1;
    static final int TYPE_WEBVTT = 0;
    static final int TYPE_SRT = 1;
    static final int TYPE_TTML = 2;
    static final int TYPE_CEA608 = 3;
    static final int TYPE_MP4_WEBVTT = 4;
    static final int TYPE_IMAGE_POOL = 5;

    static final int IMAGE_SCALE_FILL = 0;
    static final int IMAGE_SCALE_WIDTH_BOTTOM = 1;
    static final int IMAGE_SCALE_WIDTH_TOP = 2;
    static final int IMAGE_SCALE_FIT = 3;

    static final int EDGE_TYPE_NONE = 0;
    static final int EDGE_TYPE_OUTLINE = 1;
    static final int EDGE_TYPE_DROP_SHADOW = 2;
    static final int EDGE_TYPE_RAISED = 3;
    static final int EDGE_TYPE_DEPRESSED = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScalingMode {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EdgeType {

    }

    private long handle;
    private final Handler rendererHandler;
    /**
     * Every helper call except dequeueInputBuffer runs on this handler's looper, so state touched
     * only from handleMessage needs no lock.
     */
    private final Handler parserHandler;
    /**
     * Message codes dispatched in handleMessage; arg1 and obj carry each request's payload.
     */
    private static final int MSG_FORMAT = 0;
    private static final int MSG_SAMPLE = 1;
    private static final int MSG_DISPOSE = 2;
    private static final int MSG_POSITION = 3;
    private static final int MSG_FLUSH = 4;

    /**
     * Written on the caller's thread when a sample is enqueued but read on the parser thread when
     * that sample is parsed, so a sample is parsed with the latest URL at handling time.
     */
    private String baseUrl;

    static {
        // Runs once when the class loads, before any instance can reach the native methods.
        nativeInit();
    }

    public SubtitleParserHelper(@NonNull Looper parserThreadLooper, final Handler rendererHandler) {
        this.rendererHandler = rendererHandler;
        //Create a parser handler on the given looper and the image pool
        parserHandler = new Handler(parserThreadLooper, this);
        imagePool = new ImagePool();
        //Create an instance of the parser
        createInstance();
    }

    /**
     * The same pool the DVB helper fills with decoded bitmaps under string ids.
     */
    ImagePool imagePool() {
        return imagePool;
    }

    /**
     * The message queues behind any samples already sent, so those are handled before the helper
     * is released and the native instance disposed.
     */
    synchronized void disposeWhenReady() {
        parserHandler.obtainMessage(MSG_DISPOSE).sendToTarget();
    }

    void flush() {
        parserHandler.obtainMessage(MSG_FLUSH).sendToTarget();
    }

    /**
     * Runs on the caller's thread; the volatile field is read once into a local so a format change
     * on the parser thread cannot null it between the check and the call. Returns null before any
     * format, after an unknown MIME type, after dispose, or when the helper has no free buffer.
     */
    @Nullable
    SubtitleInputBuffer dequeueInputBuffer() {
        Helper helper = this.helper;
        if (helper != null) {
            return helper.dequeueInputBuffer();
        }

        return null;
    }

    /**
     * The buffer should come from dequeueInputBuffer: BaseHelper and the DVB helper drop a buffer
     * when none is marked as handed out. decode travels as arg1, 1 or 0.
     */
    void enqueueInputBuffer(@NonNull SubtitleInputBuffer buffer, @NonNull String baseUrl, boolean decode) {
        this.baseUrl = baseUrl;
        parserHandler.obtainMessage(MSG_SAMPLE, decode ? 1 : 0, 0, buffer).sendToTarget();
    }

    void setFormat(Format format) {
        parserHandler.obtainMessage(MSG_FORMAT, format).sendToTarget();
    }

    void updatePlayerPosition(long timeUs) {
        // timeUs is boxed into a Long as msg.obj and unboxed in handleMessage.
        parserHandler.obtainMessage(MSG_POSITION, timeUs).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true stops Handler from handling the message itself; unknown codes fall
        // through and are ignored.
        switch (msg.what) {
            case MSG_FORMAT:
                handleFormat((Format) msg.obj);
                break;
            case MSG_DISPOSE:
                // The helper goes first so it stops using the native instance before that is
                // disposed.
                releaseHelper();
                disposeInstance();
                break;
            case MSG_FLUSH:
                handleFlush();
                break;
            case MSG_POSITION:
                handlePosition((Long) msg.obj);
                break;
            case MSG_SAMPLE:
                handleSample((SubtitleInputBuffer) msg.obj, msg.arg1 == 1);
                break;
        }
        return true;
    }

    private void releaseHelper() {
        if (helper != null) {
            helper.release();
            helper = null;
        }
    }

    /**
     * The old helper is always released first, so a null format or an unknown MIME type leaves no
     * helper and later samples and positions are dropped. Each helper is set before its type code;
     * "text/plain" maps to SRT.
     */
    private void handleFormat(Format format) {
        releaseHelper();
        if (format != null) {
            if (MimeTypes.TEXT_VTT.equals(format.sampleMimeType)) {
                helper = new WebVttHelper();
                setType(TYPE_WEBVTT);
            } else if (MimeTypes.APPLICATION_MP4VTT.equals(format.sampleMimeType)) {
                helper = new Mp4WebVttHelper();
                setType(TYPE_MP4_WEBVTT);
            } else if (MimeTypes.APPLICATION_TTML.equals(format.sampleMimeType)) {
                helper = new TtmlHelper();
                setType(TYPE_TTML);
            } else if ("text/plain".equals(format.sampleMimeType)) {
                helper = new SrtHelper();
                setType(TYPE_SRT);
            } else if (MimeTypes.APPLICATION_CEA608.equals(format.sampleMimeType)) {
                helper = new Cea608Helper();
                setType(TYPE_CEA608);
            } else if (MimeTypes.APPLICATION_DVBSUBS.equals(format.sampleMimeType)) {
                // DVB decoding needs the track's initialization data, kept by the helper to
                // rebuild its decoder.
                helper = new DvbSubsHelper(format.initializationData);
                setType(TYPE_IMAGE_POOL);
            } else {
                Log.e(TAG, "Unknown mime type for subtitle track: " + format.sampleMimeType);
            }
        }
    }

    private void handleSample(SubtitleInputBuffer buffer, boolean decode) {
        // With no helper the buffer is dropped and never returned to any pool.
        if (helper != null) {
            helper.enqueueInputBuffer(buffer, decode);
        }
    }

    private void handlePosition(long timeUs) {
        if (helper != null) {
            helper.onPlayerPositionUpdated(timeUs);
        }
    }

    private void handleFlush() {
        if (helper != null) {
            helper.flush();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        //Make sure we attempt a dispose if none was done
        disposeInstance();
    }

    private final ImagePool imagePool;
    /**
     * Read on the caller's thread in dequeueInputBuffer but written only on the parser thread,
     * hence volatile.
     */
    @Nullable
    private volatile Helper helper;

    //Native Code

    private native void createInstance();
    private native void disposeInstance();
    native void setType(int type);
    native boolean updateRenderModel(long timeUs);
    native void render(SubtitlesRenderContext ctx, ImagePool imagePool);
    native void clearPool();
    /**
     * Every caller of the parse methods and addImageSubtitle catches and ignores their exceptions,
     * so a malformed sample is dropped silently.
     */
    native void parseString(String src, String baseUrl, long sampleOffsetUs) throws Exception;
    native void parseByteArray(byte[] array, long sampleOffsetUs) throws Exception;
    native void parseStringSubsamples(byte[] array, int[] subsamples, long sampleOffsetUs) throws Exception;
    native void addImageSubtitle(String id, float position, float line, float size, float aspectRatio, int iwidth, int iheight, long timeUs) throws Exception;

    // Rendering settings

    native void setRenderWindowColor(int windowColor, boolean force);
    native void setRenderBackgroundColor(int backgroundColor, boolean force);
    native void setRenderEdgeColor(int edgeColor, boolean force);
    native void setRenderRegionColor(int regionColor, boolean force);
    native void setRenderForegroundColor(int foregroundColor, boolean force);
    native void setRenderFontSize(int fontSizePx, boolean force);
    native void setRenderFontScale(float fontScale);
    native void setRenderEdgeThickness(int edgeThickness, boolean force);
    native void setRenderEdgeType(int edgeType);
    native void setRenderEdgeBlurRadius(int edgeBlurRadius, boolean force);
    native void setImageScalingMode(int scaleMode);
    native void setRenderRightMargin(int rightMargin);
    native void setRenderTopMargin(int topMargin);
    native void setRenderBottomMargin(int bottomMargin);
    native void setRenderLeftMargin(int leftMargin);
    native void enableRenderAutoFlowText(boolean enable);
    native void enableRenderDrawOnCanvasArea(boolean enable);
    native void enableDebugRendering(boolean enable);
    private static native void nativeInit();

    // Helpers

    private class WebVttHelper extends BaseHelper {
        /**
         * WebVTT, SRT and TTML share BaseHelper's single-buffer flow; the type is reapplied on
         * flush.
         */
        WebVttHelper() {
            super(TYPE_WEBVTT);
        }
    }

    private class Mp4WebVttHelper implements Helper {
        /**
         * A single slot: dequeue hands this buffer out and empties the slot, enqueue puts back
         * whichever buffer it is given.
         */
        private SubtitleInputBuffer inputBuffer = new SubtitleInputBuffer();

        /**
         * Four-character box types as big-endian ints, matching the ints read by readInt from each
         * box header.
         */
        private final int TYPE_payl = Util.getIntegerCodeForString("payl");
        private final int TYPE_sttg = Util.getIntegerCodeForString("sttg");
        private final int TYPE_vttc = Util.getIntegerCodeForString("vttc");

        /**
         * Reused for every sample; parseBoxes repoints it at each buffer's array.
         */
        private final ParsableByteArray sampleData = new ParsableByteArray();

        @Nullable
        @Override
        public synchronized   SubtitleInputBuffer dequeueInputBuffer() {
            // Returns null until the buffer comes back through enqueueInputBuffer, so at most one
            // buffer is out at a time.
            SubtitleInputBuffer ib = inputBuffer;
            inputBuffer = null;
            return ib;
        }

        @Override
        public void enqueueInputBuffer(@NonNull SubtitleInputBuffer buffer, boolean decode) {
            if (decode) {
                // Parse the buffer here
                try {
                    String srt = parseBoxes(buffer);
                    if (srt != null) {
                        // Relative samples use their own time; otherwise the offset is used, e.g.
                        // subsampleOffsetUs 5_000_000 gives 5_000_000 whatever timeUs is.
                        long timeUs = buffer.subsampleOffsetUs == Format.OFFSET_SAMPLE_RELATIVE ? buffer.timeUs : buffer.subsampleOffsetUs;
                        // Every cue carries the placeholder timing, so this time is what places
                        // the cues on the timeline.
                        parseString(srt, baseUrl, timeUs);
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }
            // Make the buffer available for dequeueing again
            synchronized (this) {
                // The buffer comes back even when decode is false or parsing failed, so the caller
                // can always dequeue again.
                inputBuffer = buffer;
            }
        }

        @Override
        public void onPlayerPositionUpdated(long timeUs) {
            // Do nothing here as we don't DELAY the decoding
        }

        @Override
        public void flush() {
            // Clears the native cues and reapplies the type; no Java state needs resetting because
            // nothing is held back.
            clearPool();
            setType(TYPE_MP4_WEBVTT);
        }

        @Override
        public void release() {
            // Nothing to do here
        }

        /**
         * Builds a WebVTT document from the sample's top-level boxes, one cue block per vttc box;
         * other boxes add nothing and null means a malformed size. E.g. a 24-byte vttc holding a
         * 16-byte payl with "Hello!!!" gives "WEBVTT\n\n00:00:00.000 -->
         * 00:01:00.000\nHello!!!\n\n".
         */
        @Nullable
        private String parseBoxes(@NonNull SubtitleInputBuffer buffer) {
            // Bounding by limit keeps bytes past the sample's end out of the walk.
            sampleData.reset(buffer.data.array(), buffer.data.limit());
            String srtContent = "WEBVTT\n\n";
            while (sampleData.bytesLeft() > 0) {
                // Each box starts with an 8 byte header (size and type)
                if (sampleData.bytesLeft() < 8) {
                    Log.e(TAG, "Invalid Mp4 WebVTT Top Level box header");
                    return null;
                }
                int sampleSize = sampleData.readInt();
                int boxType = sampleData.readInt();
                // The size counts its own 8-byte header, so anything under 8 or past the remaining
                // bytes is rejected before skipping.
                if (sampleSize < 8 || sampleSize - 8 > sampleData.bytesLeft()) {
                    Log.e(TAG, "Invalid Mp4 WebVTT Top Level box size");
                    return null;
                }
                if (boxType == TYPE_vttc) {
                    sampleSize -= 8;
                    srtContent += "00:00:00.000 --> 00:01:00.000"; // Placeholder cue timing, cue settings follow on this line
                    while (sampleSize > 0) {
                        if (sampleSize < 8) {
                            Log.e(TAG, "Invalid Mp4 WebVTT vtt cue box header");
                            return null;
                        }
                        int cueEnviromentSize = sampleData.readInt();
                        int cueEnviromentType = sampleData.readInt();
                        sampleSize -= 8;
                        // The child box size also counts its header; the remaining cue bytes were
                        // already reduced by those 8 bytes.
                        int cuePayloadSize = cueEnviromentSize - 8;
                        if (cueEnviromentSize < 8 || cuePayloadSize > sampleSize) {
                            Log.e(TAG, "Invalid Mp4 WebVTT vtt cue box size");
                            return null;
                        }
                        // Decoded straight from the backing array at the current position, then
                        // skipped past, so no copy is made.
                        String cueText = Util.fromUtf8Bytes(sampleData.data, sampleData.getPosition(), cuePayloadSize);
                        sampleData.skipBytes(cuePayloadSize);
                        sampleSize -= cuePayloadSize;
                        // Settings text joins the timing line after a space; payload text goes on
                        // the next line.
                        if (cueEnviromentType == TYPE_sttg) {
                            srtContent += " "+cueText.trim();
                        }
                        srtContent += "\n";
                        if (cueEnviromentType == TYPE_payl) {
                            srtContent += cueText.trim();
                        }
                        // Closes the cue block with a blank line, adding one or two newlines as
                        // needed.
                        if (!srtContent.endsWith("\n\n")) {
                            if (!srtContent.endsWith("\n")) {
                                srtContent += "\n";
                            }
                            srtContent += "\n";
                        }
                    }
                } else {
                    // Only the body is left to skip because the header was already read.
                    sampleData.skipBytes(sampleSize - 8);
                }
            }
            return srtContent;
        }
    }

    /**
     * SRT text follows BaseHelper's immediate parsing like WebVTT and TTML.
     */
    private class SrtHelper extends BaseHelper {
        SrtHelper() {
            super(TYPE_SRT);
        }
    }

    private class TtmlHelper extends BaseHelper {
        TtmlHelper() {
            super(TYPE_TTML);
        }
    }

    /**
     * Samples go into an ExoPlayer DvbDecoder; output is taken only on position updates, when each
     * bitmap cue is stored in the image pool and registered natively under a new id.
     */
    private class DvbSubsHelper implements Helper {
        private DvbDecoder dvbDecoder;
        private final List<byte[]> initializationData;
        /**
         * Before each output attempt lastButOne takes the previous output's time. E.g. outputs at
         * 900_000 then 1_900_000 leave it at 900_000, so a later position of 500_000 is ignored
         * until flush resets both to 0.
         */
        private long lastButOneTimestampUs;
        private long lastTimestampUs;
        private boolean isInputBufferDequeued;
        /**
         * Counter turned into string image ids; flush clears the pool and restarts it at 0
         * together.
         */
        private int imageId;

        DvbSubsHelper(@NonNull List<byte[]> initializationData) {
            this.initializationData = initializationData;
            dvbDecoder = new DvbDecoder(initializationData);
        }

        @Nullable
        @Override
        public synchronized SubtitleInputBuffer dequeueInputBuffer() {
            // Only one decoder buffer is out at a time; a decoder error on dequeue yields null.
            if (isInputBufferDequeued) {
                return null;
            }
            try {
                SubtitleInputBuffer buffer = dvbDecoder.dequeueInputBuffer();
                if (buffer != null) {
                    isInputBufferDequeued = true;
                }
                return buffer;
            } catch (SubtitleDecoderException e) {
                return null;
            }
        }

        @Override
        public void enqueueInputBuffer(@NonNull SubtitleInputBuffer buffer, boolean decode) {
            // Drops a buffer when none was handed out.
            if (!isInputBufferDequeued) {
                return;
            }
            try {
                dvbDecoder.queueInputBuffer(buffer);
                isInputBufferDequeued = false;
            } catch (SubtitleDecoderException e) {
                // The decoder keeps reporting its error, so replace it with a fresh one.
                Log.e(TAG, "DVB subtitle decoder error: " + e.getMessage());
                // Locked so the caller's dequeue never reaches the decoder while it is swapped;
                // the failed buffer is dropped and the flag cleared so the new decoder can hand
                // one out.
                synchronized (this) {
                    dvbDecoder.release();
                    dvbDecoder = new DvbDecoder(initializationData);
                    isInputBufferDequeued = false;
                }
            }
        }

        @Override
        public void onPlayerPositionUpdated(long timeUs) {
            try {
                if (lastButOneTimestampUs > timeUs) {
                    return;
                }
                lastButOneTimestampUs = lastTimestampUs;
                dvbDecoder.setPositionUs(timeUs);
                SubtitleOutputBuffer outputBuffer = dvbDecoder.dequeueOutputBuffer();
                if (outputBuffer == null) {
                    return;
                }
                lastTimestampUs = outputBuffer.timeUs;
                // Only bitmap cues are used; each gets a fresh id even when the same bitmap
                // returns in a later output.
                List<Cue> cues = outputBuffer.getCues(timeUs);
                for (Cue cue : cues) {
                    if (cue.bitmap == null) {
                        continue;
                    }
                    String ucid = String.valueOf(imageId++);
                    imagePool.addImage(ucid, new ImageEntry(cue.bitmap));
                    try {
                        addImageSubtitle(ucid, cue.position, cue.line, cue.size, cue.bitmapHeight, cue.bitmap.getWidth(), cue.bitmap.getHeight(), outputBuffer.timeUs);
                    } catch (Exception e) {
                        // Ignore
                    }
                }
                // Reached even when registration fails, since that exception is caught per cue.
                outputBuffer.release();
            } catch (SubtitleDecoderException decoderException) {
                // Ignore
            }
        }

        @Override
        public void flush() {
            // Decoder, native cues, Java pool and counters are all reset before the type is
            // reapplied.
            dvbDecoder.flush();
            clearPool();
            imagePool.clear();
            imageId = 0;
            isInputBufferDequeued = false;
            lastButOneTimestampUs = 0;
            lastTimestampUs = 0;
            setType(TYPE_IMAGE_POOL);
        }

        @Override
        public void release() {
            // Flushing first empties both pools before the decoder is released; the helper must
            // not be used afterwards.
            flush();
            dvbDecoder.release();
        }
    }

    /**
     * Ten buffers are made upfront and none later; when all wait in the queue for a later
     * position, dequeue returns null until position updates free them.
     */
    private class Cea608Helper implements Helper {

        private final LinkedList<CeaInputBuffer> availableInputBuffers = new LinkedList<>();
        private final PriorityQueue<CeaInputBuffer> queuedInputBuffers = new PriorityQueue<>();

        /**
         * Tie-breaker for equal times, increasing per enqueue and reset on flush.
         */
        private long queuedInputBufferCount;

        Cea608Helper() {
            // Create a fixed number of input buffers upfront
            for (int i = 0; i < 10; i++) {
                availableInputBuffers.add(new CeaInputBuffer());
            }
        }

        @Nullable
        @Override
        public synchronized  SubtitleInputBuffer dequeueInputBuffer() {
            // Locked because this runs on the caller's thread; every later change to
            // availableInputBuffers is locked too, while queuedInputBuffers is touched only on the
            // parser thread.
            return availableInputBuffers.isEmpty() ? null : availableInputBuffers.pollFirst();
        }

        @Override
        public void enqueueInputBuffer(@NonNull SubtitleInputBuffer buffer, boolean decode) {
            if (!(buffer instanceof CeaInputBuffer)) {
                // should never be the case
                return;
            }
            // use queuedInputBufferCount to not only order by time but also by enqueue order
            ((CeaInputBuffer) buffer).queuedInputBufferCount = queuedInputBufferCount++;
            // Decode-only or undecoded buffers return to the pool at once without parsing.
            if (decode && !buffer.isDecodeOnly()) {
                queuedInputBuffers.add((CeaInputBuffer) buffer);
            } else {
                synchronized (this) {
                    availableInputBuffers.add((CeaInputBuffer) buffer);
                }
            }
        }

        @Override
        public void onPlayerPositionUpdated(long timeUs) {
            // E.g. with buffers at 1_000_000 and 1_033_000 queued, a position of 1_020_000 parses
            // only the first; the second waits.
            while (!queuedInputBuffers.isEmpty() && queuedInputBuffers.peek().timeUs <= timeUs) {
                CeaInputBuffer buffer = queuedInputBuffers.poll();
                long inputBufferTimestampUs = buffer.timeUs;
                // Exactly limit bytes are copied, and the buffer's own time is passed as the
                // offset.
                try {
                    // There is probably a better method here that avoids creating a byte array
                    parseByteArray(Arrays.copyOfRange(buffer.data.array(), 0, buffer.data.limit()), inputBufferTimestampUs);
                } catch (Exception e) {
                    // Ignore
                }
                // The buffer returns to the pool whether or not parsing threw.
                synchronized (this) {
                    availableInputBuffers.add(buffer);
                }
            }
        }

        /**
         * Queued buffers go back to the pool unparsed, so their captions are lost.
         */
        @Override
        public synchronized void flush() {
            while (!queuedInputBuffers.isEmpty()) {
                CeaInputBuffer buffer = queuedInputBuffers.poll();
                availableInputBuffers.add(buffer);
            }
            queuedInputBufferCount = 0;
            clearPool();
            setType(TYPE_CEA608);
        }

        @Override
        public void release() {
            // Nothing to do
        }
    }

    /**
     * One reusable buffer and a flag: dequeue hands it out once, enqueue parses it at once and
     * frees the slot. With more than one subsample the raw array and sizes go to the native
     * parser; otherwise the data is decoded as one string.
     */
    private abstract class BaseHelper implements Helper {

        /**
         * Kept so flush can reapply the same parser type.
         */
        private int type;
        @NonNull private final SubtitleInputBuffer inputBuffer = new SubtitleInputBuffer();
        private boolean isInputBufferDequeued;

        protected BaseHelper(int type) {
            this.type = type;
        }

        @Nullable
        @Override
        public synchronized  SubtitleInputBuffer dequeueInputBuffer() {
            if (isInputBufferDequeued) {
                return null;
            }
            isInputBufferDequeued = true;
            return inputBuffer;
        }

        @Override
        public void enqueueInputBuffer(@NonNull SubtitleInputBuffer buffer, boolean decode) {
            if (!isInputBufferDequeued) {
                return;
            }
            if (decode) {
                // E.g. a relative sample at timeUs 3_000_000 is parsed with offset 3_000_000.
                long timeUs = buffer.subsampleOffsetUs == Format.OFFSET_SAMPLE_RELATIVE ? buffer.timeUs : buffer.subsampleOffsetUs;
                try {
                    if (buffer.subsamples != null && buffer.subsamples.length > 1) {
                        parseStringSubsamples(buffer.data.array(), buffer.subsamples, timeUs);
                    } else {
                        // Decodes the bytes up to limit with the platform default charset.
                        parseString(new String(buffer.data.array(), 0, buffer.data.limit()), baseUrl, timeUs);
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }
            // Cleared even when decode is false or parsing threw, so the buffer is always
            // reusable.
            isInputBufferDequeued = false;
        }

        @Override
        public void onPlayerPositionUpdated(long timeUs) {
            // Do nothing here as we don't DELAY the decoding
        }

        @Override
        public void flush() {
            clearPool();
            // Frees the slot so the buffer can be dequeued again after the flush.
            isInputBufferDequeued = false;
            setType(type);
        }

        @Override
        public void release() {
            // Nothing to do here
        }
    }

    /**
     * Orders end-of-stream buffers after all others, then by time, then by enqueue count; e.g. two
     * buffers at 2_000_000 counted 4 and 5 come out 4 first. Only the sign of the long difference
     * is returned, so no cast to int can overflow.
     */
    private static final class CeaInputBuffer extends SubtitleInputBuffer implements Comparable<CeaInputBuffer>  {

        private long queuedInputBufferCount;

        @Override
        public int compareTo(@NonNull CeaInputBuffer other) {
            if (isEndOfStream() != other.isEndOfStream()) {
                return isEndOfStream() ? 1 : -1;
            }
            long diff = timeUs - other.timeUs;
            if (diff == 0) {
                diff = queuedInputBufferCount - other.queuedInputBufferCount;
                if (diff == 0) {
                    return 0;
                }
            }
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * dequeueInputBuffer is called on the caller's thread; every other method is called from
     * handleMessage on the parser thread.
     */
    private interface Helper {
        @Nullable
        SubtitleInputBuffer dequeueInputBuffer();
        void enqueueInputBuffer(@NonNull SubtitleInputBuffer buffer, boolean decode);
        void flush();
        void onPlayerPositionUpdated(long timeUs);
        void release();
    }

}
