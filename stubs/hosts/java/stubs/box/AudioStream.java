package stubs.box;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The box's private-listening audio: once an ECP-2 session has set the audio output to a datagram
 * destination, RTP packets (payload type as requested, marker clear, one 20 ms Opus frame each)
 * go there every 20 ms. The RTP timestamp counts milliseconds from the stream start, as the app's
 * receiver reads it. On its RTCP port the box takes the receiver's reports: RR (keep-alive), APP
 * "VDLY" (the receiver's delay), RTPFB NACK (packets resent from the last 512 sent) and BYE (stops
 * the stream). With no RTCP for 10 s the stream stops too.
 */
public final class AudioStream {

    /** A silent 20 ms Opus frame: TOC 0xFC (CELT-only, fullband, 20 ms, stereo, one frame). */
    private static final byte[] OPUS_SILENCE = {(byte) 0xFC, (byte) 0xFF, (byte) 0xFE};
    private static final int HISTORY = 512;
    private static final long IDLE_MS = 10_000;

    private final DatagramSocket rtcp;
    private final DatagramSocket rtp;
    private final byte[][] sent = new byte[HISTORY][];
    private final List<String> rtcpLog = Collections.synchronizedList(new ArrayList<String>());

    private volatile InetSocketAddress destination;
    private volatile long lastRtcp;
    private int payloadType;
    private Thread sender;

    AudioStream(InetAddress lo) throws SocketException {
        rtcp = new DatagramSocket(new InetSocketAddress(lo, 0));
        rtp = new DatagramSocket(new InetSocketAddress(lo, 0));
        Thread t = new Thread(this::readRtcp, "box-rtcp");
        t.setDaemon(true);
        t.start();
    }

    int rtcpPort() {
        return rtcp.getLocalPort();
    }

    /** Starts (or restarts) the stream to host:port. */
    synchronized void start(String host, int port, int payloadType) throws IOException {
        stopStream();
        this.destination = new InetSocketAddress(InetAddress.getByName(host), port);
        this.payloadType = payloadType;
        this.lastRtcp = System.currentTimeMillis();
        sender = new Thread(this::send, "box-rtp");
        sender.setDaemon(true);
        sender.start();
    }

    /** The destination of the running stream, null when none runs. */
    public InetSocketAddress destination() {
        return destination;
    }

    public boolean isStreaming() {
        return destination != null;
    }

    /** RTCP received, in order: "RR", "VDLY <value>", "NACK <seq>,<seq>...", "BYE", or "PT <n>". */
    public List<String> rtcpLog() {
        synchronized (rtcpLog) {
            return new ArrayList<>(rtcpLog);
        }
    }

    void close() {
        synchronized (this) {
            stopStream();
        }
        rtcp.close();
        rtp.close();
    }

    private void stopStream() {
        destination = null;
        if (sender != null) {
            sender.interrupt();
            sender = null;
        }
    }

    private void send() {
        Thread me = Thread.currentThread();
        long start = System.currentTimeMillis();
        long n = 0;
        while (true) {
            int seq = (int) (n & 0xFFFF);
            synchronized (this) {
                if (sender != me) {
                    return;
                }
                if (System.currentTimeMillis() - lastRtcp > IDLE_MS) {
                    stopStream();
                    return;
                }
                byte[] packet = ByteBuffer.allocate(12 + OPUS_SILENCE.length)
                        .put((byte) 0x80)                     // version 2
                        .put((byte) (payloadType & 0x7F))     // marker clear
                        .putShort((short) seq)
                        .putInt((int) (n * 20))               // ms since the stream start
                        .putInt(0x5354414E)                   // SSRC
                        .put(OPUS_SILENCE)
                        .array();
                sent[seq % HISTORY] = packet;
                try {
                    rtp.send(new DatagramPacket(packet, packet.length, destination));
                } catch (IOException e) {
                    // receiver not there (yet): the packet stays in the history for a NACK
                }
            }
            n++;
            long wait = start + n * 20 - System.currentTimeMillis();
            try {
                Thread.sleep(Math.max(wait, 1));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void readRtcp() {
        byte[] buf = new byte[1500];
        while (!rtcp.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                rtcp.setSoTimeout(1000);
                rtcp.receive(in);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (IOException e) {
                return;
            }
            if (in.getLength() < 4) {
                continue;
            }
            lastRtcp = System.currentTimeMillis();
            ByteBuffer b = ByteBuffer.wrap(in.getData(), 0, in.getLength());
            int type = b.get(1) & 0xFF;
            if (type == 201) {
                rtcpLog.add("RR");
            } else if (type == 203) {
                rtcpLog.add("BYE");
                synchronized (this) {
                    stopStream();
                }
            } else if (type == 204 && in.getLength() >= 16) {
                rtcpLog.add(new String(in.getData(), 8, 4) + " " + b.getInt(12));
            } else if (type == 205 && (b.get(0) & 0x1F) == 1) {
                rtcpLog.add("NACK " + resend(b, in.getLength()));
            } else {
                rtcpLog.add("PT " + type);
            }
        }
    }

    /** Resends each packet a NACK names: per FCI its PID and every PID+i+1 whose bit i is set. */
    private synchronized String resend(ByteBuffer b, int length) {
        StringBuilder seqs = new StringBuilder();
        for (int at = 12; at + 4 <= length; at += 4) {
            int pid = b.getShort(at) & 0xFFFF;
            int blp = b.getShort(at + 2) & 0xFFFF;
            for (int i = -1; i < 16; i++) {
                if (i >= 0 && (blp & (1 << i)) == 0) {
                    continue;
                }
                int seq = (pid + i + 1) & 0xFFFF;
                seqs.append(seqs.length() == 0 ? "" : ",").append(seq);
                byte[] packet = sent[seq % HISTORY];
                if (packet != null && destination != null && (((packet[2] & 0xFF) << 8) | (packet[3] & 0xFF)) == seq) {
                    try {
                        rtp.send(new DatagramPacket(packet, packet.length, destination));
                    } catch (IOException e) {
                        // dropped again
                    }
                }
            }
        }
        return seqs.toString();
    }
}
