package tv.accedo.telstratvlib.pl.common;

/**
 * Interface for all callbacks coming *from* the output module
 */
public interface SinkCallback{
    /**
     * Latency is reported as a bare int; no unit is fixed here.
     */
    void onOutputLatencyUpdated(int latency);
}
