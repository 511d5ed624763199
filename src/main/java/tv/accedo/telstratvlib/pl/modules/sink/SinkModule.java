/*
 * Plays 16-bit stereo PCM at 48 kHz through a streaming AudioTrack as the last consumer in a
 * module chain. The BaseModule lifecycle drives it: onInitialise builds the track, onStart reports
 * the track's buffer latency and starts playback, consume writes each buffer with blocking writes,
 * onStop stops and flushes, and onDestroy releases the track.
 */
package tv.accedo.telstratvlib.pl.modules.sink;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.os.Build;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import tv.accedo.telstratvlib.pl.common.BaseModule;
import tv.accedo.telstratvlib.pl.common.SinkCallback;
import tv.accedo.telstratvlib.pl.common.StateCallback;
import tv.accedo.telstratvlib.pl.common.state.PLresult;

/**
 * The SinkModule plays the buffers it consumes through an AudioTrack.
 */
public class SinkModule extends BaseModule {

    /**
     * Content sample rate of the track, also used to turn buffer frames into milliseconds.
     */
    private static final int SAMPLE_RATE_USED = 48000;

    private AudioTrack audioTrack;
    private SinkCallback callback;
    private int bufferSize;
    /**
     * Reset in onStart and, on API 24 and above, raised to the highest underrun count seen in
     * consume.
     */
    private int lastUnderrun;

    public SinkModule( @NonNull StateCallback stateCallback) {
        //NOTE: SinkModule is expected to be an ending consumer, so autofree set to true
        super("SinkModule", stateCallback, true);
    }

    public void setSinkCallback(SinkCallback callback) {
        this.callback = callback;
    }

    @Override
    protected PLresult onInitialise() {
        //Initialing audio track for playback purpose
        int streamType = AudioManager.STREAM_MUSIC;

        final int sampleRate = AudioTrack.getNativeOutputSampleRate(streamType);
        // The minimum size is queried for the music stream's native output rate with the same
        // stereo 16-bit layout the track uses.
        bufferSize = AudioTrack.getMinBufferSize(
                sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);


        AudioFormat.Builder formatBuilder = new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(SAMPLE_RATE_USED)
                .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO);


        // API 23 and above use AudioTrack.Builder, adding the low-latency flag from API 24; older
        // versions use the stream-type constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = 0;

            // Build.VERSION_CODES.N == 24
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                flags = AudioAttributes.FLAG_LOW_LATENCY;
            }

            audioTrack = new AudioTrack.Builder()
                    .setAudioFormat(formatBuilder.build())
                    .setBufferSizeInBytes(bufferSize)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setFlags(flags)
                                    .build()).build();
        } else {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_USED,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);

            // Before API 23 the playback rate is set to the content rate, SAMPLE_RATE_USED.
            audioTrack.setPlaybackRate(SAMPLE_RATE_USED);
        }
        return PLresult.OK;
    }

    @Override
    protected PLresult onStart() {
        if (audioTrack != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Buffer frames over 48000 give seconds, times 1000 gives ms, e.g. 1920 frames
                // gives 40 ms; only reported on API 23 and above.
                int outputDelay = (int) ((audioTrack.getBufferSizeInFrames() / (float)SAMPLE_RATE_USED ) * 1000);

                String logDelay = "Sink latency: " + outputDelay + "ms BufferSize in frames: " + audioTrack.getBufferSizeInFrames();
                if (callback != null) {
                    callback.onOutputLatencyUpdated(outputDelay);
                }
            }
            lastUnderrun = 0;
            audioTrack.play();
            return PLresult.OK;
        } else {
            return PLresult.FAILED;
        }
    }

    @Override
    protected PLresult onStop() {

        if (audioTrack != null ) {
            audioTrack.stop();
            // Flushing after stop discards queued data so a restart does not play stale audio.
            audioTrack.flush();
            return PLresult.OK;
        } else {
            return PLresult.FAILED;
        }
    }

    @Override
    protected PLresult onDestroy() {
        if (audioTrack != null ) {
            audioTrack.release();
            return PLresult.OK;
        } else {
            return  PLresult.FAILED;
        }
    }

    @Override
    public PLresult consume(@NonNull ByteBuffer data, Object bufferInfo) {

        // Data is written only when bufferInfo is a MediaCodec.BufferInfo. Otherwise nothing is played
        // and FAILED is returned.
        if (audioTrack != null && bufferInfo != null && (bufferInfo instanceof MediaCodec.BufferInfo)) {
            if (Build.VERSION.SDK_INT >= 24) {
                int ur = audioTrack.getUnderrunCount();
                if (ur > lastUnderrun) {
                    lastUnderrun = ur;
                }

            }

            // Bytes remaining between position and limit; the blocking write waits until they are
            // queued, which paces the caller to playback speed, and OK is returned whatever count
            // the write reports.
            final int bufferSize = data.limit() - data.position();



            audioTrack.write(data, bufferSize ,AudioTrack.WRITE_BLOCKING);

            return PLresult.OK;
        } else {
            return PLresult.FAILED;
        }
    }



}
