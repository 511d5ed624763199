/*
 * Receives notice when a buffer runs short of data or overfills.
 */
package tv.accedo.telstratvlib.pl.common;

public interface BufferStateCallback {

    void onBufferStarving();
    void onBufferOverfill();

}
