/*
 * Checks which SSDP answers discovery turns into boxes. A loopback UDP socket takes the place of
 * the SSDP address, so the M-SEARCH that startDiscover sends lands on it. The test checks that
 * request, replies from the socket with four answers, and reads the box manager's detected list
 * once discovery has ended. Only the first answer has all three of type, location and USN, and it
 * uses lower-case header names, padded values and the service type roku:rsp:ecp.
 */
package tv.accedo.telstratv.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.accedo.telstratv.testing.Waits.idle;
import static tv.accedo.telstratv.testing.Waits.waitFor;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import tv.accedo.telstratv.model.RokuDevice;

/**
 * Discovery's reading of SSDP answers: a box is taken from an answer only with the box's service
 * type, a location and a USN naming it, whatever the case of the header names.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxRulesTest {

    @Rule
    public BoxRule boxes = new BoxRule();

    @Test
    public void anAnswerNamesABoxOnlyWithTheBoxServiceTypeALocationAndAUsn() throws Exception {
        String location = boxes.box().location();
        // The second answer has another service type, the third lacks LOCATION and the fourth
        // lacks USN, so each of them must be dropped.
        String[] answers = {
                "HTTP/1.1 200 OK\r\nst: roku:rsp:ecp\r\nusn:   uuid:roku:rsp:ecp:YL00A0000002\r\nLocation:  " + location + "\r\n\r\n",
                "HTTP/1.1 200 OK\r\nST: upnp:rootdevice\r\nUSN: uuid:roku:ecp:YL00A0000003\r\nLOCATION: " + location + "\r\n\r\n",
                "HTTP/1.1 200 OK\r\nST: roku:ecp\r\nUSN: uuid:roku:ecp:YL00A0000004\r\n\r\n",
                "HTTP/1.1 200 OK\r\nST: roku:ecp\r\nLOCATION: " + location + "\r\n\r\n",
        };
        try (DatagramSocket network = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // With a timeout, a discovery that never searches fails the test after five seconds
            // instead of hanging in receive.
            network.setSoTimeout(5000);
            // Overrides the address the rule pointed at its box, so the search reaches this
            // socket; the rule clears the property afterwards.
            System.setProperty("telstratv.ssdp.address", "127.0.0.1:" + network.getLocalPort());
            RokuManager.getInstance().startDiscover();
            DatagramPacket search = new DatagramPacket(new byte[1024], 1024);
            network.receive(search);
            String request = new String(search.getData(), 0, search.getLength(), StandardCharsets.US_ASCII);
            assertTrue(request, request.startsWith("M-SEARCH * HTTP/1.1\r\n") && request.contains("\r\nST: roku:ecp\r\n"));
            for (String answer : answers) {
                byte[] bytes = answer.getBytes(StandardCharsets.US_ASCII);
                // Each answer goes to the search's source address, which is the socket discovery
                // sent from.
                network.send(new DatagramPacket(bytes, bytes.length, search.getSocketAddress()));
            }
        }
        waitFor(() -> !RokuManager.getInstance().isDiscovering());
        idle();

        List<RokuDevice> found = RokuManager.getInstance().getAllDetectedDevices();
        assertEquals(1, found.size());
        assertEquals("YL00A0000002", found.get(0).getId());
        assertEquals(location, found.get(0).getLocation());
        assertEquals("127.0.0.1", found.get(0).getRokuIp());
        assertTrue(found.get(0).supportsLiveTV());
    }
}
