package tv.accedo.telstratvlib.pl.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static tv.accedo.telstratv.testing.Waits.waitForThreads;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import stubs.box.BoxStandIn;
import tv.accedo.telstratvlib.pl.common.state.PLresult;

/**
 * The ECP-2 session of private listening: the box's challenge is answered with the secret as the
 * box expects it (its hex digits transformed, other characters kept), after which the audio is
 * set up and the box's RTCP port and delay are read; a wrong secret ends in the failure the
 * device controller handles.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxEcp2RulesTest {

    /** Every kind of character the transform treats: digits, A to F, lower case and others. */
    private static final String SECRET = "0123456789ABCDEF-abc-Z";

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private BoxStandIn box;

    @After
    public void tearDown() {
        box.stop();
        System.clearProperty("telstratv.ecp2.port");
    }

    @Test
    public void theRightSecretSetsUpTheAudioAndReadsTheBoxsRtcpPortAndDelay() throws Exception {
        RokuEcpManager ecp = session(SECRET);
        assertEquals(PLresult.OK, ecp.start(6980));
        waitForThreads(() -> !events.isEmpty());
        assertEquals("info " + box.rtcpPort() + " 150000", events.get(0));
        assertEquals(new InetSocketAddress("127.0.0.1", 6980), box.audio().destination());
    }

    @Test
    public void aWrongSecretIsRefusedAndNoAudioIsSetUp() throws Exception {
        RokuEcpManager ecp = session(SECRET.replace('F', 'E'));
        ecp.start(6980);
        waitForThreads(() -> !events.isEmpty());
        assertEquals("failure 10003", events.get(0));
        assertFalse(box.audio().isStreaming());
    }

    private RokuEcpManager session(String appSecret) throws Exception {
        Properties p = new Properties();
        p.setProperty("box.ssdp.port", "0");
        p.setProperty("box.http.port", "0");
        p.setProperty("box.ecp2.port", "0");
        p.setProperty("box.secret", SECRET);
        box = BoxStandIn.start(p);
        System.setProperty("telstratv.ecp2.port", String.valueOf(box.ecp2Port()));
        return new RokuEcpManager(BoxStandIn.HOST, "127.0.0.1", appSecret, new RokuEcpManager.ECPconnectionCallback() {
            @Override
            public void EcpInfoUpdated(int rtcpPort, int bufferLatency) {
                events.add("info " + rtcpPort + " " + bufferLatency);
            }

            @Override
            public void EcpFailure(int code, String message) {
                events.add("failure " + code);
            }

            @Override
            public void EcpClosed(boolean destroyed) {
                events.add("closed");
            }
        });
    }
}
