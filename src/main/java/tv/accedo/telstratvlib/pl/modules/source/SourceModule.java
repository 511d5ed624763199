/*
 * Receives RTP datagrams over UDP and hands them to the downstream consumer strictly in
 * sequence-number order. onStart resets the ordering state and defers the start transition. The
 * first process call then sets up the socket and completes that transition, and each later call
 * reads one datagram. Packets arriving ahead of the expected number are held in a sorted map until
 * the gap fills, and a redelivery request goes out through the SourceCallback once too many pile
 * up. A zero-length datagram or a long stretch of receive timeouts is reported as the end of the
 * audio.
 */
package tv.accedo.telstratvlib.pl.modules.source;

import java.net.DatagramPacket;
import java.net.SocketTimeoutException;
import java.util.TreeMap;

import tv.accedo.telstratvlib.pl.common.BaseModuleAsync;
import tv.accedo.telstratvlib.pl.common.SourceCallback;
import tv.accedo.telstratvlib.pl.common.StateCallback;
import tv.accedo.telstratvlib.pl.common.UdpHelper;
import tv.accedo.telstratvlib.pl.common.model.RTPPacket;
import tv.accedo.telstratvlib.pl.common.state.PLresult;
import tv.accedo.telstratvlib.pl.constants.Constants;
import tv.accedo.telstratvlib.pl.util.PacketUtils;

public class SourceModule extends BaseModuleAsync {

    private SourceCallback callback;
    /**
     * Out-of-order packets keyed by sequence number, capped at 90 entries; keys sort by plain
     * signed Short order, so numbers past a wrap sort below those before it.
     */
    private final TreeMap<Short, RTPPacket> packets = new TreeMap<>();
    private UdpHelper.UdpSocket datagramSocket;
    private long sessionStartTime;
    /**
     * Next sequence number to pass on; null until the first packet after onStart sets it.
     */
    private Short expectedPacketNum;
    /**
     * End of the gap already requested for redelivery, kept so the same gap is not requested again
     * on every later packet.
     */
    private Short lastPacketForRedeliver;
    /**
     * Receive buffer, allocated when null; cleared after each handled datagram so the next one
     * gets a fresh buffer, but kept across timeouts.
     */
    private DatagramPacket dp;
    /**
     * Throttles the per-packet diagnostics to at most one build per 100 ms.
     */
    private long lastReportTime;
    /**
     * Time of the last socket setup or valid packet, measured against the 4000 ms silence limit.
     */
    private long lastTransmissionSuccessTime;
    private UdpHelper udpHelper;
    private final String mobileIp;

    public SourceModule(UdpHelper udpHelper, String mobileIp, StateCallback stateCallback) {
        super("SourceModule", stateCallback, false, 0);
        this.udpHelper = udpHelper;
        this.mobileIp = mobileIp;
    }

    public void setSourceCallback(SourceCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void process() {
        if (datagramSocket == null) {
            lastTransmissionSuccessTime = System.currentTimeMillis();

            int port = 6970;

            // create returns -1 when no socket could be set up; that is raised as a connection
            // failure and the deferred start is left incomplete.
            if ((port = udpHelper.create(6970, 6999, 100, mobileIp)) == -1) {
                raiseError(Constants.Error.CONNECTION_FAILED, true);
                return;
            }

            String portLine = "Selected RTP port: " + port;

            datagramSocket = udpHelper.requestSocket();
            // Finishes the start that onStart left deferred, now that a socket exists.
            completeDeferredTransition();
        }

        // 1472 bytes is the UDP payload that fits a 1500-byte Ethernet frame after the 20-byte IP
        // and 8-byte UDP headers.
        final int bufSize = 1472;

        try {
            if (dp == null) {
                dp = new DatagramPacket(new byte[bufSize], bufSize);
            }

            datagramSocket.receive(dp);

            if (dp.getLength() > 0) {
                RTPPacket packet = PacketUtils.extractRTPpacket(dp);

                if (packet != null) {
                    long now = System.currentTimeMillis();
                    // Shifts the delivery timestamp back by how far the session clock runs ahead
                    // of the packet timestamp; with 5000 ms elapsed and a timestamp of 4800, the
                    // adjustment is -200.
                    packet.adjustDeliveryTimestamp(-(now - sessionStartTime - packet.getTimeStamp()));

                    if (now - lastReportTime > 100L) {
                        lastReportTime = now;

                        String logLine = "ts=" + packet.getTimeStamp() + "\tseq=" + packet.getSequenceNumber();

                        logLine += "\tmySession=" + (now - sessionStartTime) + "\tsDelta=" + (now - sessionStartTime - packet.getTimeStamp());
                    }

                    lastTransmissionSuccessTime = System.currentTimeMillis();

                    Short sn = packet.getSequenceNumber();

                    // Initialize
                    if (expectedPacketNum == null) {
                        expectedPacketNum = sn;
                    }

                    // Wrapping difference of the shorts: negative means the packet is ahead of the
                    // expected one, positive means it is behind.
                    int comparison = (short) (expectedPacketNum - sn);

                    // Across the wrap, expected 32767 and incoming -32768 give (short) 65535 = -1,
                    // so a packet just past the wrap counts as ahead.
                    if (comparison == 0) {
                        triggerConsume(packet);

                        expectedPacketNum = (short) (expectedPacketNum + 1);

                        // Rollover
                        if (expectedPacketNum == Short.MIN_VALUE) {
                            // Setting the guard to the minimum lets any later gap end compare
                            // above it, so redelivery requests can start again after the wrap.
                            lastPacketForRedeliver = Short.MIN_VALUE;
                        }
                    } else if (comparison < 0) {
                        String.format("Overrun packet arrived. Expected: %d, incoming: %d", expectedPacketNum, sn);

                        // Up to 90 packets can be held; once that limit is reached, the gap is
                        // abandoned in the branch below.
                        if (packets.size() < 90) {
                            String storeLine = "Packet will be stored for sequence: " + sn;

                            packets.put(sn, packet);

                            RTPPacket storedPacket;

                            // Drains every held packet that now continues the sequence, advancing
                            // the expected number after each one.
                            while ((storedPacket = packets.get(expectedPacketNum)) != null) {
                                String foundLine = "Found previously arrived packet in storage for sequence: " + expectedPacketNum;

                                packets.remove(expectedPacketNum);
                                triggerConsume(storedPacket);

                                expectedPacketNum = (short) (expectedPacketNum + 1);
                            }

                            // More than 18 held packets, 20% of the 90 limit, triggers a
                            // redelivery request for the gap.
                            if (packets.size() > 18.0F) {
                                Short closestMatch = packets.ceilingKey(expectedPacketNum);
                                if (closestMatch == null) {
                                    // all stored packets lie past the sequence wrap
                                    closestMatch = packets.firstKey();
                                }

                                if (lastPacketForRedeliver == null || lastPacketForRedeliver.compareTo(closestMatch) < 0) {
                                    String thresholdLine = "Accumulated packets past 20.0% threshold. Expected: " + expectedPacketNum + " Closest matching in storage: " + closestMatch;

                                    lastPacketForRedeliver = closestMatch;

                                    // Requests the missing run from the expected number up to the
                                    // nearest held packet; with 100 expected and 103 the lowest
                                    // held, it asks for 3 packets starting at 100.
                                    callback.onRequestPacketRedeliver(expectedPacketNum, (short) (closestMatch - expectedPacketNum));
                                }
                            }
                        } else {
                            // Storage limit exceeded - consume immediately but no redeliverRequest - even if packet delay is beyond range limits.
                            expectedPacketNum = (short) (sn + 1);
                            triggerConsume(packet);

                            // Held packets are dropped along with the redelivery guard, since the
                            // expected number has jumped past them to sn + 1.
                            packets.clear();
                            lastPacketForRedeliver = null;
                        }
                    } else {
                        // A positive difference means the packet is behind the expected number,
                        // already consumed or skipped, so it is dropped.
                        String.format("Outdated packet will be discarded. Expected: %d, incoming: %d", expectedPacketNum, sn);
                    }
                }
            } else {
                // A zero-length datagram is taken as the end of the audio stream.
                if (callback != null) callback.onRTPaudioEnded();
            }

            dp = null;
        } catch (SocketTimeoutException e) {
            if (lastTransmissionSuccessTime > 0) {
                // A receive timeout on its own is ignored until more than 4000 ms have passed
                // since the last valid packet or socket setup.
                if (System.currentTimeMillis() - lastTransmissionSuccessTime > 4000L) {
                    if (callback != null) callback.onRTPaudioEnded();
                }
            }
        } catch (Exception e) {
            String errorLine = "Unexpected exception:" + e.getMessage();
        }
    }

    /**
     * Passes the payload and the packet itself to the consumer; with no consumer attached, the
     * module raises a generic error instead.
     */
    private void triggerConsume(RTPPacket packet) {
        if (getConsumer() != null) {
            getConsumer().consume(packet.getData(), packet);
        } else {
            raiseError(Constants.Error.GENERIC, true);
        }
    }

    @Override
    protected void onThreadDeath() {
        // not used
    }

    @Override
    protected PLresult onInitialise() {
        return PLresult.OK;
    }

    @Override
    protected PLresult onStart() {
        // Clearing the expected number lets the first packet of the new session define the
        // starting sequence.
        expectedPacketNum = null;
        lastPacketForRedeliver = null;

        packets.clear();

        sessionStartTime = System.currentTimeMillis();
        lastReportTime = 0;

        // The start completes only from process, once the socket has been obtained.
        return PLresult.TRANSITION_DEFERRED;
    }

    @Override
    protected synchronized PLresult onStop() {
        // Returns the socket and nulls the field, so the next process call sets up a fresh one and
        // completes a new deferred start.
        udpHelper.relieveSocket(datagramSocket);
        datagramSocket = null;

        udpHelper.cleanup();

        return PLresult.OK;
    }

    @Override
    protected PLresult onDestroy() {
        udpHelper = null;

        return PLresult.OK;
    }
}
