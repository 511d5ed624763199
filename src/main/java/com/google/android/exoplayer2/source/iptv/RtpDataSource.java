/*
 * Receives RTP datagrams over UDP, orders them in a ring buffer keyed by sequence number, and
 * serves their payloads as one continuous byte stream. Each read places incoming packets on an
 * extended timeline (16-bit sequence number plus a wrap cycle) relative to the last accepted
 * packet. It reports gaps to the injection controller and queues the packet, then hands out queued
 * bytes. The controller can later return recovered packets through injectMissingRtpPacket. When a
 * handler exists, a timer reports the last packet once no datagram has arrived for 100 ms.
 */
package com.google.android.exoplayer2.source.iptv;

import static java.util.concurrent.TimeUnit.SECONDS;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.analytics.IptvAnalyticsListener;
import com.google.android.exoplayer2.source.iptv.rtpinjection.DebugConfig;
import com.google.android.exoplayer2.source.iptv.rtpinjection.IpTvBandwidthMeter;
import com.google.android.exoplayer2.source.iptv.rtpinjection.MissingRtpPacketSequence;
import com.google.android.exoplayer2.source.iptv.rtpinjection.RtpPacket;
import com.google.android.exoplayer2.source.iptv.rtpinjection.RtpPacketAnalyticsController;
import com.google.android.exoplayer2.source.iptv.rtpinjection.RtpPacketInjectionController;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class RtpDataSource extends UdpDataSource {
    private static final String TAG = "RTPDataSource";

    public static final int MAX_SEQUENCE_NUM = 65535;
    /**
     * 65536 / 4 - 1 = 16383. A backward step shorter than this is treated as a late packet of the
     * same cycle.
     */
    private static final int COMPUTE_CYCLE_THRESHOLD_MIN = ((MAX_SEQUENCE_NUM + 1) / 4) - 1;
    /**
     * 3 * 16383 = 49149. A sequence jump larger than this in either direction is treated as
     * crossing the 65535-to-0 wrap.
     */
    private static final int COMPUTE_CYCLE_THRESHOLD_MAX = 3 * COMPUTE_CYCLE_THRESHOLD_MIN;
    public static final int DEFAULT_RTP_DATA_QUEUE_SIZE = 2000; // Number of packets maximum in the rtpQueue
    public static final int DEFAULT_SOCKET_TIMEOUT_MILLIS = (int) SECONDS.toMillis(60);
    public static final int DEFAULT_RECEIVE_BUFFER_SIZE = 2 * 1024 * 1024;
    /**
     * Largest UDP payload over IPv4 (65535 minus the 8-byte UDP and 20-byte IP headers). read()
     * asks the parent for up to this many bytes per datagram.
     */
    public static final int MAX_PACKET_SIZE = 65507;
    /**
     * Delay after the latest received datagram before noPacketReceivedTimeoutRunnable fires.
     */
    public static final int DEFAULT_RTP_PACKET_TIMEOUT_MILLIS = 100;
    /**
     * Number of accepted packets after which one read() stops pulling from the socket. Skipped or
     * out-of-order packets do not count toward it.
     */
    public static final int READ_PER_REQUEST = 2;
    private IpTvBandwidthMeter ipTvBandwidthMeter;
    private long rtpDataSourceOpenTimeMillis = 0;

    IptvAnalyticsListener.EventDispatcher ipTvAnalyticsEventDispatcher;
    private RtpDataQueue rtpDataQueue;
    private byte[] packetBuffer;
    /**
     * Last packet accepted as newer: the origin for cycle computation and gap detection, and null
     * until the first one. It is written under the instance lock together with
     * lastPacketCheckedMillis, so the timeout runnable reads a matching pair.
     */
    @Nullable
    private RtpPacket lastPacketChecked;
    private long lastPacketCheckedMillis;
    /**
     * Only set by the dispatcher-and-queue-size constructor. When it is null, no timeout is ever
     * posted or cancelled.
     */
    private Handler handler;

    public RtpDataSource(int rtpDataQueueSize, int maxPacketSize, int receiveBufferSize,
                         int socketTimeoutMillis,
                         IptvAnalyticsListener.EventDispatcher ipTvAnalyticsEventDispatcher) {
        super(maxPacketSize, receiveBufferSize, socketTimeoutMillis);
        packetBuffer = new byte[maxPacketSize];
        Log.d(TAG, "RTP Queue Size = " + rtpDataQueueSize);
        this.rtpDataQueue = new RtpDataQueue(rtpDataQueueSize);
        this.ipTvAnalyticsEventDispatcher = ipTvAnalyticsEventDispatcher;
        rtpPacketInjectionController = RtpPacketInjectionController.getInstance();
        rtpPacketAnalyticsController = RtpPacketAnalyticsController.getInstance();
        ipTvBandwidthMeter = IpTvBandwidthMeter.getInstance();
        lastPacketChecked = null;
        lastPacketCheckedMillis = 0;
    }

    /**
     * Queue of 2000 packets, maximum packet size 1480, no analytics dispatcher.
     */
    public RtpDataSource() {
        this(DEFAULT_RTP_DATA_QUEUE_SIZE, 1480, null);
    }

    public RtpDataSource(IptvAnalyticsListener.EventDispatcher ipTvAnalyticsEventDispatcher, int rtpDataQueueSize) {
        this(rtpDataQueueSize, 1480, ipTvAnalyticsEventDispatcher);
        // Binds to the calling thread's looper, or the main looper if that thread has none, so the
        // timeout runnable runs there.
        this.handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public RtpDataSource(int rtpDataQueueSize, int maxPacketSize,
                         IptvAnalyticsListener.EventDispatcher ipTvAnalyticsEventDispatcher) {
        this(rtpDataQueueSize, maxPacketSize, DEFAULT_RECEIVE_BUFFER_SIZE,
                DEFAULT_SOCKET_TIMEOUT_MILLIS, ipTvAnalyticsEventDispatcher);
    }

    public RtpDataSource(int maxPacketSize, int receiveBufferSize) {
        this(DEFAULT_RTP_DATA_QUEUE_SIZE, maxPacketSize, receiveBufferSize,
                DEFAULT_SOCKET_TIMEOUT_MILLIS, null);
    }

    /**
     * Compares a packet already judged newer with the previous accepted one and reports every
     * skipped sequence number as ranges of (cycle, first seq, count). Nothing is reported for the
     * very first packet.
     */
    void checkAndRequestMissingPackets(@NonNull RtpPacket currentPacket) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "checkAndRequestMissingPackets(" + currentPacket + ") versus lastPacketChecked=" + lastPacketChecked);
        }
        if (lastPacketChecked == null) {
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "checkAndRequestMissingPackets() - First " + currentPacket);
            }
        } else {
            // Across a wrap it reports the tail of the old cycle and the head of the new one.
            // Example: last 65530, current seq 3 in the next cycle gives (old, 65531, 5) and (new,
            // 0, 3).
            if (currentPacket.getCycle() != lastPacketChecked.getCycle()) {
                if (lastPacketChecked.getSeq() != MAX_SEQUENCE_NUM) {
                    dispatchMissingRtpPackets(new MissingRtpPacketSequence(lastPacketChecked.getCycle(), lastPacketChecked.getSeq() + 1, MAX_SEQUENCE_NUM - lastPacketChecked.getSeq()));
                }
                if (currentPacket.getSeq() != 0) {
                    dispatchMissingRtpPackets(new MissingRtpPacketSequence(currentPacket.getCycle(), 0, currentPacket.getSeq()));
                }
            } else {
                // Example: last 10, current 14 gives nbMissingPackets 4 and the range (cycle, 11,
                // 3). A difference of 1 is in order; 0 is a duplicate.
                int nbMissingPackets = currentPacket.getSeq() - lastPacketChecked.getSeq();
                if (nbMissingPackets > 1) {
                    dispatchMissingRtpPackets(new MissingRtpPacketSequence(lastPacketChecked.getCycle(), lastPacketChecked.getSeq() + 1, nbMissingPackets - 1));
                }
            }
        }
        // The lock is shared with the timeout runnable, which reads both fields on the handler
        // thread.
        synchronized (this) {
            lastPacketChecked = currentPacket;
            lastPacketCheckedMillis = System.currentTimeMillis();
        }
    }

    /**
     * Resets the timestamp used in debug timings. It starts the injection controller and registers
     * this source so recovered packets come back through injectMissingRtpPacket. It opens the
     * analytics and bandwidth transfers, and only then opens the socket.
     */
    @Override
    public long open(DataSpec dataSpec) throws IOException {
        rtpDataSourceOpenTimeMillis = System.currentTimeMillis();
        rtpPacketInjectionController.dispatchStart();
        rtpPacketInjectionController.setRtpDataSource(this);
        rtpPacketAnalyticsController.dispatchTransferStart(dataSpec.uri);
        ipTvBandwidthMeter.onTransferStart();
        return super.open(dataSpec);
    }

    @Override
    public int read(byte[] target, int offset, int readLength) throws IOException {
        // A zero-length request returns at once, without reading the socket or touching the queue.
        if (readLength == 0) {
            return 0;
        }
        int nbRequests = 0;
        // Pulls datagrams until two are accepted, the queue is full, or the socket yields nothing.
        // Filling the queue is decoupled from how many bytes the caller asked for.
        while (!rtpDataQueue.isQueueFull() && (nbRequests < READ_PER_REQUEST)) {
            int read = super.read(packetBuffer, 0, MAX_PACKET_SIZE);
            ipTvBandwidthMeter.onBytesTransferred(read);
            if (read <= 0) {
                break;
            }
            // The handler is only created by some constructors
            if (handler != null) {
                // Re-arms the timer on each datagram, so it only fires once 100 ms pass without
                // another one.
                handler.removeCallbacks(noPacketReceivedTimeoutRunnable);
                handler.postDelayed(noPacketReceivedTimeoutRunnable, DEFAULT_RTP_PACKET_TIMEOUT_MILLIS);
            }
            RtpPacket.RtpPacketBuilder rtpPacketBuilder = new RtpPacket.RtpPacketBuilder(ipTvAnalyticsEventDispatcher, rtpPacketAnalyticsController, getUri());
            rtpPacketBuilder.processPayload(packetBuffer, read);
            // The cycle must be known before build(), since the packet stores it. The origin is
            // the last accepted packet, not the last received one.
            RelativePacketPosition relativePacketPosition = computeRelativePacketPosition(rtpPacketBuilder.getSequenceNumber(), lastPacketChecked);
            RtpPacket rtpPacket = rtpPacketBuilder.build(relativePacketPosition.packetSeqCycle);
            // Packets judged older are neither queued nor used as the new origin. They are only
            // reported to analytics.
            if (relativePacketPosition.after) {
                // Packets without payload are dropped silently. They do not count toward
                // READ_PER_REQUEST and do not move the origin.
                if ((rtpPacket != null) && (rtpPacket.getPayLoadLength() > 0)) {
                    checkAndRequestMissingPackets(rtpPacket);
                    rtpPacketAnalyticsController.dispatchTransferReceived(rtpPacket);
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "Add RTP Packet " + rtpPacket + " " + (System.currentTimeMillis() - rtpDataSourceOpenTimeMillis) + "ms");
                    }
                    rtpDataQueue.addRtpPacket(rtpPacket);
                    nbRequests++;
                } else {
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "SKIP empty RTP Packet");
                    }
                }
            } else {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "SKIP RTP Packet " + rtpPacket + " as considered as before (lastPacketChecked=" + lastPacketChecked + ")");
                }
                rtpPacketAnalyticsController.dispatchPacketConsiderateAsBefore(rtpPacket);
            }
        }
        // May return 0 even after receiving packets, while the queue is still buffering.
        return rtpDataQueue.getRtpPayload(target, offset, readLength);
    }

    /**
     * Places a 16-bit sequence number on the origin's cycle timeline. The first packet gets cycle
     * 0. Steps between -49149 and -16383, or between 0 and 49149, keep the origin's cycle and
     * leave after at its initial value.
     */
    private static RelativePacketPosition computeRelativePacketPosition(int currentPacketSeqNumber, @Nullable RtpPacket originPacket) {
        RelativePacketPosition result = new RelativePacketPosition();
        if (originPacket == null) {
            result.packetSeqCycle = 0;
        } else {
            int seqRelativeDiff = currentPacketSeqNumber - originPacket.getSeq(); // "relative distance to origin"
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "computeRelativePacketPosition(currentPacketSeqNumber=" + currentPacketSeqNumber + ", originPacket=" + originPacket + ") - " + seqRelativeDiff + " vs " + COMPUTE_CYCLE_THRESHOLD_MAX);
            }
            result.packetSeqCycle = originPacket.getCycle();
            // Example: origin 100, current 90 gives diff -10, so it is a late packet in the same
            // cycle. Origin 65530, current 5 gives diff -65525, which is below -49149, so it is a
            // newer packet in the next cycle.
            if (seqRelativeDiff < 0 && seqRelativeDiff > -COMPUTE_CYCLE_THRESHOLD_MIN) {
                // This packet is before our origin packet
                result.after = false;
            } else if (seqRelativeDiff < -COMPUTE_CYCLE_THRESHOLD_MAX) {
                // This packet is after our origin packet, in the next cycle
                result.packetSeqCycle = originPacket.getCycle() != Long.MAX_VALUE ? originPacket.getCycle() + 1 : 0;
            } else if (seqRelativeDiff > COMPUTE_CYCLE_THRESHOLD_MAX) {
                // This packet is before our origin packet, in the previous cycle
                result.after = false;
                // Example: origin 3, current 65534 gives diff 65531, which is above 49149, so it
                // is an old packet of the previous cycle. Cycle 0 wraps back to Long.MAX_VALUE,
                // mirroring the forward wrap above.
                result.packetSeqCycle = originPacket.getCycle() != 0 ? originPacket.getCycle() - 1 : Long.MAX_VALUE;
            }
        }
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "computeRelativePacketPosition() = " + result);
        }
        return result;
    }

    /**
     * Notifies the bandwidth meter and both controllers, and cancels any pending timeout so it
     * cannot fire after the socket closes.
     */
    @Override
    public void close() {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "close()");
        }
        ipTvBandwidthMeter.onTransferClose();
        rtpPacketInjectionController.dispatchStop();
        rtpPacketAnalyticsController.dispatchTransferClose();
        if (handler != null) {
            handler.removeCallbacks(noPacketReceivedTimeoutRunnable);
        }
        super.close();
    }

    /**
     * Runs on the handler's thread once 100 ms pass without a datagram. It reports the last
     * accepted packet and when it was accepted.
     */
    protected Runnable noPacketReceivedTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "noPacketReceivedTimeoutRunnable.run() - lastPacketChecked=" + lastPacketChecked + " (received=" + (System.currentTimeMillis() - lastPacketCheckedMillis) + "ms ago)");
            }
            RtpPacket packet;
            long packetMillis;
            // Copies both fields under the same lock used by checkAndRequestMissingPackets, so the
            // packet and its timestamp belong together.
            synchronized (RtpDataSource.this) {
                packet = lastPacketChecked;
                packetMillis = lastPacketCheckedMillis;
            }
            // Before the first accepted packet there is nothing to report.
            if (packet != null) {
                dispatchNoPacketReceivedSince(packet, packetMillis);
            } else {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "noPacketReceivedTimeoutRunnable.run() - skipped");
                }
            }
        }
    };

    /**
     * Sends a gap to the injection controller, which may return recovered packets through
     * injectMissingRtpPacket, and records it in analytics as a pre-treatment miss.
     */
    private void dispatchMissingRtpPackets(@NonNull MissingRtpPacketSequence missingRtpPacketSequence) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "dispatchMissingRtpPackets(" + missingRtpPacketSequence.toString() + ")");
        }
        rtpPacketInjectionController.dispatchMissingRtpPackets(missingRtpPacketSequence);
        rtpPacketAnalyticsController.dispatchPreTreatmentMissingRtpPackets(missingRtpPacketSequence);
    }

    /**
     * Forwards the last accepted packet and its wall-clock acceptance time to both controllers.
     */
    private void dispatchNoPacketReceivedSince(RtpPacket lastPacket, long lastPacketReceivalMillis) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "dispatchNoPacketReceivedSince(lastPacket = " + lastPacket + ", lastPacketReceivalMillis = " + (System.currentTimeMillis() - lastPacketReceivalMillis) + "ms ago");
        }
        rtpPacketInjectionController.dispatchNoPacketReceivedSince(lastPacket, lastPacketReceivalMillis);
        rtpPacketAnalyticsController.dispatchNoPacketReceivedSince(lastPacket, lastPacketReceivalMillis);
    }

    private RtpPacketInjectionController rtpPacketInjectionController;

    /**
     * Entry point for recovered packets. The queue method is synchronized on the queue, the same
     * monitor used by addRtpPacket and getRtpPayload.
     */
    public void injectMissingRtpPacket(RtpPacket basicRtpPacket) {
        Log.d(TAG, "injectMissingRtpPacket() - [seqNumber=" + basicRtpPacket.getSeq() + "] => payload (size=" +
                basicRtpPacket.getPayLoad().length + ")");
        rtpDataQueue.injectRtpPacket(basicRtpPacket);
    }

    private RtpPacketAnalyticsController rtpPacketAnalyticsController;

    /**
     * Ring buffer where the slot is seq % length. It is consumed in sequence order from
     * nextPacketToConsumeSeq and may be partially read across calls. Example: with 2000 slots, seq
     * 4005 lands in slot 5.
     */
    class RtpDataQueue {
        public static final int MISS_COUNT_RESET_THRESHOLD = 100;
        private RtpPacket[] queueRef;
        private String TAG = "RtpDataQueue";
        /**
         * Bytes already copied out of the packet at the read position. This lets one packet be
         * split across several getRtpPayload calls.
         */
        private int lastCopyLen = 0;
        /**
         * Minimum number of filled slots before any bytes are handed out. Below it, reads return 0
         * so the buffer can fill.
         */
        private final int QUEUE_THRESHOLD = 500;

        private int queueCount = 0;
        /**
         * Consecutive holes met while reading. It is reset to 0 by any delivered packet.
         */
        private int missCount = 0;
        /**
         * Sequence and cycle of the hole that triggered the last reset, kept until the next added
         * packet so analytics can report the span. -1 means no pending reset.
         */
        private int resetQueueFromMissingPacketSeq = -1;
        private long resetQueueFromMissingPacketCycle = -1;
        private int lastPacketAddedSeq = 0;
        private long lastPacketAddedCycle = 0;
        /**
         * Read position. A seq of -1 means unset, and the next added packet becomes the new start.
         */
        private int nextPacketToConsumeSeq = -1;
        private long nextPacketToConsumeCycle = -1;

        private boolean isQueueFull;

        public RtpDataQueue(int maxCount) {
            queueCount = 0;
            lastCopyLen = 0;
            isQueueFull = false;
            missCount = 0;
            queueRef = new RtpPacket[maxCount];
        }

        public boolean isQueueFull() {
            return isQueueFull;
        }

        /**
         * Accepts a recovered packet only if it is ahead of the read position: same cycle with a
         * higher seq, or a later cycle. Equal or older packets are already passed and are only
         * reported as unused. Before any packet is added the cycle is -1, so every injected packet
         * is inserted.
         */
        public synchronized void injectRtpPacket(RtpPacket injectedRtpPacket) {
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "injectRtpPacket(" + injectedRtpPacket + ") - nextPacketToConsumeSeq=" + nextPacketToConsumeSeq + "(cycle=" +
                        nextPacketToConsumeCycle + ") lastPacketAddedSeq=" + lastPacketAddedSeq + "(cycle=" + lastPacketAddedCycle + ")");
            }
            if (injectedRtpPacket.getCycle() == nextPacketToConsumeCycle) {
                if (injectedRtpPacket.getSeq() > nextPacketToConsumeSeq) {
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "injectRtpPacket() - inject rtpPacket " + injectedRtpPacket.getSeq());
                    }
                    rtpPacketAnalyticsController.dispatchInjectRtpPacket(injectedRtpPacket);
                    insertInQueue(injectedRtpPacket);
                } else {
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "injectRtpPacket() - unused rtpPacket " + injectedRtpPacket.getSeq() + " (< " + nextPacketToConsumeSeq + ")");
                    }
                    rtpPacketAnalyticsController.dispatchUnusedInjectedRtpPacket(injectedRtpPacket);
                }
            } else if (injectedRtpPacket.getCycle() < nextPacketToConsumeCycle) {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "injectRtpPacket() - unused rtpPacket " + injectedRtpPacket.getSeq() + " not of same cycle");
                }
                rtpPacketAnalyticsController.dispatchUnusedInjectedRtpPacket(injectedRtpPacket);
            } else {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "injectRtpPacket() - inject rtpPacket " + injectedRtpPacket.getSeq());
                }
                rtpPacketAnalyticsController.dispatchInjectRtpPacket(injectedRtpPacket);
                insertInQueue(injectedRtpPacket);
            }
        }

        public synchronized void addRtpPacket(RtpPacket rtpPacket) {
            // A seq of -1 means either the first packet ever or the first after a reset. The read
            // position then restarts at this packet.
            if (nextPacketToConsumeSeq == -1) {
                if (resetQueueFromMissingPacketSeq != -1) {
                    // Reports the span from the hole that forced the reset to the packet that
                    // restarts the stream, then clears the marker.
                    rtpPacketAnalyticsController.dispatchPostTreatmentMissingRtpPacket(resetQueueFromMissingPacketSeq, resetQueueFromMissingPacketCycle, rtpPacket.getSeq(), rtpPacket.getCycle());
                    resetQueueFromMissingPacketSeq = -1;
                    resetQueueFromMissingPacketCycle = -1;
                }

                nextPacketToConsumeSeq = rtpPacket.getSeq();
                nextPacketToConsumeCycle = rtpPacket.getCycle();
                lastPacketAddedSeq = rtpPacket.getSeq();
                lastPacketAddedCycle = rtpPacket.getCycle();
            }
            insertInQueue(rtpPacket);
            lastPacketAddedSeq = rtpPacket.getSeq();
            lastPacketAddedCycle = rtpPacket.getCycle();
        }

        private void insertInQueue(RtpPacket rtpPacket) {
            // The sequence number alone selects the slot. The cycle is not part of the index.
            int index = rtpPacket.getSeq() % queueRef.length;
            if(DebugConfig.DEBUG) {
                Log.d(TAG, "insertInQueue()- [" + index + "] " + "seq=" + rtpPacket.getSeq() + " (cycle=" + rtpPacket.getCycle() + ") queueCount=" + queueCount);
            }
            // Overwriting a filled slot does not change queueCount, so duplicates or injections
            // into a filled slot do not inflate the count.
            boolean wasEmpty = queueRef[index] == null;
            queueRef[index] = rtpPacket;
            if (wasEmpty && queueCount < queueRef.length) {
                queueCount++;
                if (queueCount == queueRef.length) {
                    isQueueFull = true;
                }
            }
        }

        /**
         * Copies up to requestedLen bytes in sequence order. The loop stops after queue-length
         * steps, or when the queue empties. Each step is a packet copy, a partial copy, or a
         * skipped hole.
         */
        public synchronized int getRtpPayload(byte[] tgt, int offset, int requestedLen) {
            int consumedAmount = 0;
            ArrayList<Integer> consumedSequences = new ArrayList<Integer>();
            // While buffering, nothing is consumed and 0 is returned.
            if (queueCount > QUEUE_THRESHOLD) {
                if(DebugConfig.DEBUG) {
                    Log.d(TAG, "getRtpPayload() - nextPacketToConsumeSeq=" + nextPacketToConsumeSeq + " (index=" + (nextPacketToConsumeSeq % queueRef.length) + ") queueCount=" + queueCount + " (> " + QUEUE_THRESHOLD + ")");
                }
                int remainingRequestedLen = requestedLen;
                int nbPacketConsumed = 0;
                while ((nbPacketConsumed < queueRef.length) && (queueCount > 0)) {
                    if (remainingRequestedLen > 0) {
                        int index = nextPacketToConsumeSeq % queueRef.length;
                        // A slot is treated as a hole if it is empty or its payload is empty.
                        if ((queueRef[index] == null) || (queueRef[index].getPayLoad().length <= 0)) {
                            if (DebugConfig.DEBUG) {
                                Log.d(TAG, "getRtpPayload() - Missing seq:" + nextPacketToConsumeSeq + " (missCount=" + missCount + ")");
                            }
                            rtpPacketAnalyticsController.dispatchPostTreatmentMissingRtpPacket(nextPacketToConsumeSeq, nextPacketToConsumeCycle);
                            reportMissingRtpPacket(nextPacketToConsumeSeq, nextPacketToConsumeCycle);
                            // Up to 100 consecutive holes are skipped. The 101st clears the whole
                            // queue, which also ends the loop because queueCount becomes 0.
                            if (missCount < MISS_COUNT_RESET_THRESHOLD) {
                                missCount++;
                                advanceToNextIndex();
                            } else {
                                if (DebugConfig.DEBUG) {
                                    Log.d(TAG, "missCount reached " + MISS_COUNT_RESET_THRESHOLD);
                                }
                                resetQueueFrom(nextPacketToConsumeSeq, nextPacketToConsumeCycle);
                            }
                        } else {
                            missCount = 0;
                            consumedSequences.add(queueRef[index].getSeq());
                            // Example: a 1316-byte payload with 1000 requested copies 1000 bytes
                            // and sets lastCopyLen to 1000. The next call copies the remaining
                            // 316, frees the slot and advances.
                            int toWriteLen = Math.min(queueRef[index].getPayLoad().length - lastCopyLen, remainingRequestedLen);
                            System.arraycopy(queueRef[index].getPayLoad(), lastCopyLen, tgt, offset + consumedAmount, toWriteLen);
                            if (lastCopyLen + toWriteLen == queueRef[index].getPayLoad().length) {
                                lastCopyLen = 0;
                                queueRef[index] = null;
                                queueCount--;
                                isQueueFull = false;
                                advanceToNextIndex();
                            } else {
                                lastCopyLen += toWriteLen;
                            }
                            remainingRequestedLen -= toWriteLen;
                            consumedAmount += toWriteLen;
                        }
                        nbPacketConsumed++;
                    } else {
                        if (DebugConfig.DEBUG) {
                            Log.d(TAG, "getRtpPayload() - read " + consumedAmount + " bytes (as requested)");
                        }
                        if (DebugConfig.DEBUG) {
                            Log.d(TAG, "getRtpPayload() - consumed sequences" + Arrays.toString(consumedSequences.toArray()));
                        }
                        // Returns once the request is filled, even if more packets are ready.
                        return consumedAmount;
                    }
                }
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "getRtpPayload() - read " + consumedAmount + " bytes (where " + requestedLen + " requested)");
                }
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "getRtpPayload() - consumed sequences" + Arrays.toString(consumedSequences.toArray()));
                }
                return consumedAmount;
            } else {
                if(DebugConfig.DEBUG) {
                    Log.d(TAG, "getRtpPayload() - buffering as queueCount=" + queueCount + " <= " + QUEUE_THRESHOLD);
                }
            }
            // Only reached while buffering.
            return 0;
        }

        /**
         * Drops every queued packet and unsets the read position. The next added packet becomes
         * the new start, and the triggering hole is kept for analytics.
         */
        private void resetQueueFrom(int triggeredResetFromMissingPacketSeq, long triggeredResetFromMissingPacketCycle) {
            resetQueueFromMissingPacketSeq = triggeredResetFromMissingPacketSeq;
            resetQueueFromMissingPacketCycle = triggeredResetFromMissingPacketCycle;

            missCount = 0;
            nextPacketToConsumeSeq = -1;
            queueCount = 0;
            isQueueFull = false;
            for (int i = 0; i < queueRef.length; i++) {
                queueRef[i] = null;
            }
        }

        /**
         * Advances the read position, wrapping 65535 to 0 and moving to the next cycle, the same
         * rule computeRelativePacketPosition uses.
         */
        private void advanceToNextIndex() {
            if (nextPacketToConsumeSeq == MAX_SEQUENCE_NUM) {
                nextPacketToConsumeSeq = 0;
                nextPacketToConsumeCycle++;
            } else {
                nextPacketToConsumeSeq++;
            }
        }
    }

    /**
     * The listener receives only the sequence number. The cycle appears in the debug log alone,
     * and a null dispatcher skips the report.
     */
    private void reportMissingRtpPacket(int seqNumber, long seqCycle) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "reportMissingRtpPacket(" + seqNumber + ", " + seqCycle + ")");
        }
        if (ipTvAnalyticsEventDispatcher != null) {
            ipTvAnalyticsEventDispatcher.onMissingRtpPacket(seqNumber);
        }
    }

    public IptvAnalyticsListener.EventDispatcher getIpTvAnalyticsEventDispatcher() {
        return ipTvAnalyticsEventDispatcher;
    }

    public RtpPacketAnalyticsController getRtpPacketAnalyticsController() {
        return rtpPacketAnalyticsController;
    }

}
