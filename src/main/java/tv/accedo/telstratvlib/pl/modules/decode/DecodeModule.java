/*
 * Decodes a stream of Opus packets into PCM audio and passes it down the pipeline. consume queues
 * each packet with its delivery timestamp, and process, run repeatedly by BaseModuleAsync, moves
 * packets into a MediaCodec decoder and drains decoded buffers to the next consumer. onInitialise
 * must build the format before onStart creates and starts the codec, and onStop releases the codec
 * and drops queued packets. Roughly every 300 ms process averages how long packets waited before
 * decoding and reports it through the DecoderCallback.
 */
package tv.accedo.telstratvlib.pl.modules.decode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedDeque;

import tv.accedo.telstratvlib.pl.common.BaseModuleAsync;
import tv.accedo.telstratvlib.pl.common.BufferStateCallback;
import tv.accedo.telstratvlib.pl.common.DecoderCallback;
import tv.accedo.telstratvlib.pl.common.StateCallback;
import tv.accedo.telstratvlib.pl.common.model.RTPPacket;
import tv.accedo.telstratvlib.pl.common.state.PLresult;
import tv.accedo.telstratvlib.pl.constants.Constants;

public class DecodeModule extends BaseModuleAsync {

    private MediaCodec mediaDecoder;
    private MediaCodec.BufferInfo decodeBufferInfo = new MediaCodec.BufferInfo();
    private MediaFormat mediaFormat;

    /**
     * Written by consume on the caller's thread and read by process on the module thread, so a
     * concurrent deque is used.
     */
    private final ConcurrentLinkedDeque<OpusBuffer> buffers = new ConcurrentLinkedDeque<>();
    private DecoderCallback callback;

    /**
     * lastReportedDelay uses -1 to mean that no average has been reported since the last start.
     */
    private long lastDelayReport;
    private long lastReportedDelay;

    /**
     * Holds one waiting time in milliseconds per packet fed to the codec. 100 is only the initial
     * capacity, and the list is emptied only when an average is reported.
     */
    private ArrayList<Long>  delayAccumulator = new ArrayList<>(100);

    public DecodeModule(StateCallback stateCallback) {
        super("DecodeModule", stateCallback, true, 0);

    }

    @Override
    public PLresult consume(@NonNull ByteBuffer buffer, Object attributes) {
        // attributes must be an RTPPacket or the cast throws. The buffer reference is stored and
        // read later, so its position and limit must stay untouched until it is decoded.
        buffers.addLast(new OpusBuffer(buffer, ((RTPPacket)attributes).getDeliveryTimestamp()));
        return PLresult.OK;
    }

    public void setDecoderCallback(DecoderCallback callback) {
        this.callback = callback;
    }

    @Override
    protected PLresult onInitialise() {
        // The decoder is fixed at 48000 Hz and two channels, whatever the stream carries.
        mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_OPUS, 48000, 2);
        mediaFormat.setByteBuffer("csd-0", Constants.getCsd0()); //Ogg ID header
        mediaFormat.setByteBuffer("csd-1", Constants.getDummyI64());  //Codec delay value 64bit
        mediaFormat.setByteBuffer("csd-2", Constants.getDummyI64()); //Seek preroll duration 64bit

        return PLresult.OK;
    }

    @Override
    protected PLresult onStart() {
        try {
            lastDelayReport = System.currentTimeMillis();
            lastReportedDelay = -1;
            delayAccumulator.clear();

            mediaDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_OPUS);
            // There is no output surface and no crypto, and flag 0 configures a decoder rather
            // than an encoder.
            mediaDecoder.configure(mediaFormat, null, null, 0);
            mediaDecoder.start();
            String logFormat = "Initial Decoder format: " + mediaDecoder.getOutputFormat().toString();
        } catch (IOException | MediaCodec.CodecException e) {
            e.getMessage();
            return PLresult.FAILED;
        }
        return PLresult.OK;
    }

    @Override
    protected PLresult onStop() {
        // This assumes onStart succeeded, because mediaDecoder is only assigned there.
        mediaDecoder.stop();
        mediaDecoder.release();
        mediaDecoder = null;
        buffers.clear();
        return PLresult.OK;
    }

    @Override
    protected PLresult onDestroy() {
        callback = null;
        return PLresult.OK;
    }

    @Override
    protected void process() {
        try {

            final long cystart = System.currentTimeMillis();

            // The packet is peeked, not polled, so when the codec has no free input slot it stays
            // at the head and is retried next cycle. The dequeue timeout of 0 keeps the loop from
            // blocking.
            OpusBuffer opusBuffer = buffers.peekFirst();
            ByteBuffer buffer = null;
            if (opusBuffer != null ) {
                buffer = opusBuffer.getBuffer();
                if(buffer != null) {
                    int inIndex = mediaDecoder.dequeueInputBuffer(0);
                    if (inIndex >= 0) {
                        ByteBuffer decBuffer = mediaDecoder.getInputBuffer(inIndex);
                        if (decBuffer != null) {
                            // The size is taken before put, because put advances the source
                            // position to its limit. For example, position 0 and limit 120 queue
                            // 120 bytes.
                            int size =  buffer.limit() - buffer.position();
                            delayAccumulator.add(cystart - opusBuffer.getTimestamp());
                            decBuffer.put(buffer);
                            // The packet leaves the queue only after its bytes were copied into
                            // the codec.
                            buffers.remove(opusBuffer);
                            mediaDecoder.queueInputBuffer(inIndex, 0, size, 0, 0);
                        }
                    }
                }
            }

            // Output is drained on every cycle, also while no packet is waiting in the queue.
            int outIndex = mediaDecoder.dequeueOutputBuffer(decodeBufferInfo, 0);
            // Any other negative index, such as no output yet, is ignored until the next cycle.
            if (outIndex >= 0) {

                if (decodeBufferInfo.size != 0) {
                    ByteBuffer outputBuffer = mediaDecoder.getOutputBuffer(outIndex);
                    if (outputBuffer != null) {

                        // Consumers must finish with the buffer before returning, because it goes
                        // back to the codec right after this call.
                        triggerConsume(outputBuffer, decodeBufferInfo);
                    }

                    mediaDecoder.releaseOutputBuffer(outIndex, false);
                }
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                String logFormat = "Decoder format changed! " + mediaDecoder.getOutputFormat().toString();

            }

            // This throttles reports to one per 300 ms and only when a callback is set.
            if(callback != null &&  (cystart - lastDelayReport) > 300) {
                lastDelayReport = cystart;
                if(!delayAccumulator.isEmpty()) {
                    long totalDelay = 0;
                    for(Long delay : delayAccumulator) {
                        totalDelay += delay;
                    }

                    // Integer division truncates. For example, samples of 10, 20 and 31 ms give 61
                    // / 3 = 20.
                    final long averageDelay = totalDelay / delayAccumulator.size();

                    // A report goes out only on the first average or on a change of more than 20
                    // ms. For example, last 50 and new 65 sends nothing, and the samples are kept
                    // and averaged again with later ones.
                    if(Math.abs(averageDelay - lastReportedDelay) > 20 || lastReportedDelay == -1) {
                        lastReportedDelay = averageDelay;
                        String msg = "DECODE INFO accumulator size : " + delayAccumulator.size() + " with delay in queue " + averageDelay;

                        delayAccumulator.clear();

                        callback.onDecoderLatencyUpdated((int) averageDelay);
                    }

                }

            }

        } catch (Exception e) {
            String msg = "Exception: " + e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Forwards decoded audio downstream. Without a consumer it raises a generic error instead, and
     * process still releases the codec buffer afterwards.
     */
    private void triggerConsume(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if( getConsumer() != null) {
            getConsumer().consume(buffer, bufferInfo);
        } else {
            raiseError(Constants.Error.GENERIC, true);
        }
    }

    @Override
    protected void onThreadDeath() {

    }

    public PLresult setInputBufferStateCallback(BufferStateCallback outputCallback) {
        return PLresult.OK;
    }

    public PLresult setOutputBufferStateCallback(final BufferStateCallback callback) {
        return PLresult.OK;
    }


    /**
     * Pairs a queued payload with the delivery timestamp used for the waiting-time samples.
     */
    private class OpusBuffer {
        private final ByteBuffer buffer;
        private final long timestamp;

        private OpusBuffer(ByteBuffer buffer, long timestamp) {
            this.buffer = buffer;
            this.timestamp = timestamp;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

}
