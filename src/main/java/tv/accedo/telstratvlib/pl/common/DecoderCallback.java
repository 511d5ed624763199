/*
 * Reports a decoder's latency, in milliseconds, to a listener.
 */
package tv.accedo.telstratvlib.pl.common;

public interface DecoderCallback {
    void onDecoderLatencyUpdated(int latencyMillis);
}
