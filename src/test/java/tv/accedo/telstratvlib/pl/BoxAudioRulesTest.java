/*
 * Runs the audio pipeline's modules over real loopback sockets. The source tests send hand-built
 * RTP datagrams to the port UdpHelper opened, then record what SourceModule hands to the decoder
 * stage and reports through its SourceCallback. The decoder test feeds DecodeModule directly and
 * records the frames it passes on. The RTCP test sends the reports PacketUtils builds to the box's
 * RTCP port and reads the box's log. Each module is waited on until RUNNING before any input and
 * destroyed in finally.
 */
package tv.accedo.telstratvlib.pl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static tv.accedo.telstratv.testing.Waits.waitForThreads;

import android.media.MediaCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import stubs.box.BoxStandIn;
import tv.accedo.telstratvlib.pl.common.BaseModule;
import tv.accedo.telstratvlib.pl.common.Module;
import tv.accedo.telstratvlib.pl.common.SourceCallback;
import tv.accedo.telstratvlib.pl.common.StateCallback;
import tv.accedo.telstratvlib.pl.common.UdpHelper;
import tv.accedo.telstratvlib.pl.common.model.RTPPacket;
import tv.accedo.telstratvlib.pl.common.state.ModuleState;
import tv.accedo.telstratvlib.pl.common.state.PLresult;
import tv.accedo.telstratvlib.pl.modules.decode.DecodeModule;
import tv.accedo.telstratvlib.pl.modules.source.SourceModule;
import tv.accedo.telstratvlib.pl.util.PacketUtils;

/**
 * Private listening's audio rules: the source puts RTP packets back in sequence order and asks for
 * lost ones, the decoder hands every decoded frame on, and the RTCP reports the receiver sends
 * read as the box reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxAudioRulesTest {

    /**
     * Sequence numbers in the order the decoder stage received them; synchronized because module
     * threads add to it while the test thread polls.
     */
    private final List<Short> consumed = Collections.synchronizedList(new ArrayList<Short>());
    /**
     * Callback events and module errors as strings, so the waits and asserts can count them.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void sourceHandsPacketsOnInSequenceDropsLateOnesAsksForMissingOnesAndEndsOnAnEmptyDatagram() throws Exception {
        UdpHelper udp = new UdpHelper();
        // The source reports to the states callback below, so any error it raises lands in events.
        SourceModule source = new SourceModule(udp, "127.0.0.1", states);
        source.setSourceCallback(new SourceCallback() {
            @Override
            public void onRTPaudioEnded() {
                events.add("ended");
            }

            @Override
            public void onRequestPacketRedeliver(short from, short count) {
                events.add("redeliver " + from + " " + count);
            }
        });
        source.connectTo(decoder);
        source.init();
        source.start();
        // No datagram is sent until the source reports RUNNING.
        waitForThreads(() -> source.getState() == ModuleState.RUNNING);
        try (DatagramSocket box = new DatagramSocket()) {
            // 102 waits for 101; a late copy of 101 is dropped.
            send(box, udp.getPort(), 97, 100, 102, 101, 103, 101);
            // The four distinct numbers 100 to 103 come out in order; the second 101 adds nothing.
            waitForThreads(() -> consumed.size() == 4);
            // 104 and 105 are lost: once more than 18 later packets wait, they are asked for once.
            send(box, udp.getPort(), 97, range(106, 125));
            waitForThreads(() -> events.size() == 1);
            assertEquals("redeliver 104 2", events.get(0));
            // Nothing past 103 is handed on while the gap is open.
            assertEquals(4, consumed.size());
            // Filling the gap releases 104, 105, the 20 held packets and then 126: 4 + 2 + 20 + 1
            // = 27 consumed.
            send(box, udp.getPort(), 97, 104, 105, 126);
            // Another payload type is not audio.
            send(box, udp.getPort(), 96, 127);
            send(box, udp.getPort(), 97, 127);
            // Only the type-97 copy of 127 counts, which brings the total to 28.
            waitForThreads(() -> consumed.size() == 28);
            // Consumed must be exactly 100, 101, up to 127, in order.
            for (int i = 0; i < consumed.size(); i++) {
                assertEquals(100 + i, (int) consumed.get(i));
            }
            // A zero-length datagram ends the stream.
            box.send(new DatagramPacket(new byte[0], 0, InetAddress.getLoopbackAddress(), udp.getPort()));
            waitForThreads(() -> events.contains("ended"));
            // The lost pair was asked for once and not again as more packets arrived.
            assertEquals(1, Collections.frequency(events, "redeliver 104 2"));
        } finally {
            source.destroy();
        }
    }

    @Test
    public void sourceKeepsTheOrderWhereTheSequenceNumberPassesTheSignedShortRange() throws Exception {
        UdpHelper udp = new UdpHelper();
        SourceModule source = new SourceModule(udp, "127.0.0.1", states);
        source.connectTo(decoder);
        source.init();
        source.start();
        waitForThreads(() -> source.getState() == ModuleState.RUNNING);
        try (DatagramSocket box = new DatagramSocket()) {
            // 32768 is the first number past the signed short range; arriving early, it waits for
            // 32767.
            send(box, udp.getPort(), 97, 32766, 32768, 32767, 32769);
            // send casts each number to short, so 32768 and 32769 go out as -32768 and -32767; a
            // plain signed comparison would place them before 32766.
            waitForThreads(() -> consumed.size() == 4);
            // As shorts, the expected order is 32766, 32767, -32768, -32767.
            assertEquals(Arrays.asList((short) 32766, (short) 32767, (short) 32768, (short) 32769), consumed);
        } finally {
            source.destroy();
        }
    }

    @Test
    public void decoderHandsOnTheLastFrameWhileNoPacketWaits() throws Exception {
        // BufferInfo sizes of the frames the decoder hands to the player stage.
        List<Integer> frames = Collections.synchronizedList(new ArrayList<Integer>());
        BaseModule player = new Stage("player") {
            @Override
            public PLresult consume(ByteBuffer data, Object info) {
                frames.add(((MediaCodec.BufferInfo) info).size);
                return PLresult.OK;
            }
        };
        DecodeModule decode = new DecodeModule(states);
        decode.connectTo(player);
        decode.init();
        decode.start();
        waitForThreads(() -> decode.getState() == ModuleState.RUNNING);
        try {
            // A single packet with a one-byte payload, and nothing after it.
            decode.consume(ByteBuffer.wrap(new byte[]{(byte) 0xFC}), new RTPPacket((short) 1, 20, null));
            // Waiting for one frame shows that it is handed on without a later packet pushing it
            // through.
            waitForThreads(() -> frames.size() == 1);
        } finally {
            decode.destroy();
        }
    }

    @Test
    public void rtcpReportsReadAsTheBoxReadsThem() throws Exception {
        Properties ports = new Properties();
        // Each box port is given as 0; the RTCP port used below is read back through
        // stand.rtcpPort().
        ports.setProperty("box.ssdp.port", "0");
        ports.setProperty("box.http.port", "0");
        ports.setProperty("box.ecp2.port", "0");
        BoxStandIn stand = BoxStandIn.start(ports);
        try (DatagramSocket receiver = new DatagramSocket()) {
            // A NACK for zero packets is not built at all.
            assertNull(PacketUtils.getRtcpNackPacket((short) 100, (short) 0));
            // Five reports in a fixed order, so the log can be compared as a list.
            for (byte[] report : new byte[][]{PacketUtils.getRtcpRRpacket(), PacketUtils.getRtcpVDLYPacket(164000),
                    PacketUtils.getRtcpNackPacket((short) 100, (short) 20), PacketUtils.getRtcpNackPacket((short) -6, (short) 20),
                    PacketUtils.getRtcpByePacket()}) {
                receiver.send(new DatagramPacket(report, report.length, InetAddress.getLoopbackAddress(), stand.rtcpPort()));
            }
            waitForThreads(() -> stand.audio().rtcpLog().size() == 5);
            // A NACK of 20 from 100 names 100 to 119. From -6, read unsigned as 65530, it names
            // 65530 to 65535 (6 numbers) and wraps to 0 to 13 (14 more), again 20 in all.
            assertEquals(Arrays.asList("RR", "VDLY 164000", "NACK " + join(100, 119), "NACK " + join(65530, 65535) + "," + join(0, 13), "BYE"),
                    stand.audio().rtcpLog());
        } finally {
            stand.stop();
        }
    }

    /**
     * State changes are ignored, and errors go into events, where they would change the counts the
     * tests wait on.
     */
    private final StateCallback states = new StateCallback() {
        @Override
        public void onStateChange(Module module, ModuleState state) {
        }

        @Override
        public void onError(Module module, String error, boolean isFatal) {
            events.add("error " + error);
        }
    };

    /** The next stage: takes each packet the source hands on. */
    private final BaseModule decoder = new Stage("decoder") {
        @Override
        public PLresult consume(ByteBuffer data, Object packet) {
            consumed.add(((RTPPacket) packet).getSequenceNumber());
            return PLresult.OK;
        }
    };

    /** A pipeline stage that only takes what it is handed. */
    private abstract class Stage extends BaseModule {
        /**
         * Passes the shared states callback, so a stage's errors land in events too; every
         * lifecycle hook below succeeds without doing anything, so subclasses supply only consume.
         */
        Stage(String name) {
            super(name, states, true);
        }

        @Override
        protected PLresult onInitialise() {
            return PLresult.OK;
        }

        @Override
        protected PLresult onStart() {
            return PLresult.OK;
        }

        @Override
        protected PLresult onStop() {
            return PLresult.OK;
        }

        @Override
        protected PLresult onDestroy() {
            return PLresult.OK;
        }
    }

    /** RTP packets as the box sends them: version 2, the payload type, the sequence number, a timestamp and one byte of audio. */
    private static void send(DatagramSocket from, int port, int payloadType, int... sequence) throws Exception {
        for (int seq : sequence) {
            // 13 bytes: the first byte 0x80, the payload type, the sequence number as a short
            // (wrapping above 32767), a timestamp of seq times 20, an int of 1, then the single
            // payload byte.
            byte[] packet = ByteBuffer.allocate(13).put((byte) 0x80).put((byte) payloadType).putShort((short) seq)
                    .putInt(seq * 20).putInt(1).put((byte) 0xFC).array();
            from.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), port));
        }
    }

    /**
     * Both ends are included, so range(106, 125) holds 20 values.
     */
    private static int[] range(int first, int last) {
        int[] values = new int[last - first + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = first + i;
        }
        return values;
    }

    /**
     * Both ends are included, with commas only between numbers: join(0, 2) gives 0,1,2.
     */
    private static String join(int first, int last) {
        StringBuilder sb = new StringBuilder();
        for (int seq = first; seq <= last; seq++) {
            sb.append(sb.length() == 0 ? "" : ",").append(seq);
        }
        return sb.toString();
    }
}
