/*
 * Lets a source report that RTP audio ended or request redelivery of a packet range.
 */
package tv.accedo.telstratvlib.pl.common;

public interface SourceCallback {
    void onRTPaudioEnded();
    void onRequestPacketRedeliver(short from, short to);



}
