/*
 * One RTP packet's sequence number, timestamp and payload, with a local delivery time in
 * milliseconds stamped from the wall clock when the packet is built.
 */
package tv.accedo.telstratvlib.pl.common.model;

import java.nio.ByteBuffer;

public class RTPPacket {

    public static final int RTP_PACKET_HEADER_LENGTH = 12;

    private final short sequenceNumber;
    private final long timeStamp;
    private final ByteBuffer data;
    private long deliveryTimestamp; // in ms

    /**
     * The payload buffer is stored as given, not copied.
     */
    public RTPPacket(short seqNumber, long timeStamp, ByteBuffer data) {
        this.sequenceNumber = seqNumber;
        this.timeStamp = timeStamp;
        this.data = data;
        this.deliveryTimestamp = System.currentTimeMillis();
    }

    /**
     * The delta may be negative; for example, a delivery time of 1000 plus 40 gives 1040.
     */
    public void adjustDeliveryTimestamp(long delta) {
        deliveryTimestamp += delta;
    }

    public short getSequenceNumber() {
        return sequenceNumber;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public ByteBuffer getData() {
        return data;
    }

    public long getDeliveryTimestamp() {
        return deliveryTimestamp;
    }

}
