/*
 * Runs the control side of an audio session with a remote device over UDP. Once UdpHelper reports
 * a socket, process starts the ECP manager with the local RTP port. EcpInfoUpdated then receives
 * the device's RTCP port and an initial delay, builds the receiver-report and bye datagrams, sends
 * the delay, and completes the start that onStart deferred. After that, every process cycle sends
 * a receiver report and, when the summed decoder and output latency changes, a VDLY packet.
 * onDestroy likewise defers until EcpClosed. Socket, ports and datagrams are set from callbacks
 * and read by the worker through local copies.
 */
package tv.accedo.telstratvlib.pl.modules.device;

import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tv.accedo.telstratvlib.pl.common.BaseModuleAsync;
import tv.accedo.telstratvlib.pl.common.StateCallback;
import tv.accedo.telstratvlib.pl.common.UdpHelper;
import tv.accedo.telstratvlib.pl.common.state.PLresult;
import tv.accedo.telstratvlib.pl.constants.Constants;
import tv.accedo.telstratvlib.pl.util.PacketUtils;

public class DeviceController extends BaseModuleAsync implements RokuEcpManager.ECPconnectionCallback, UdpHelper.SocketAvailabilityListener {

    private final String deviceIp;
    private final UdpHelper udpHelper;

    private DatagramPacket RTCP_RR_datagram;
    private DatagramPacket RTCP_Bye_datagram;

    private int rtcpPort;

    private int rtpUdpPort;

    private UdpHelper.UdpSocket socket;

    /**
     * Set on start so that process launches the ECP manager once, as soon as a local RTP port is
     * known.
     */
    private final AtomicBoolean awaitingRtpPort = new AtomicBoolean();

    private InetAddress deviceIpAddress;
    private final RokuEcpManager ecpManager;

    /**
     * Holds the last delay sent in a VDLY packet. The reset to -1 on start makes the first value
     * go out.
     */
    private int VDLYdelay = -1;

    /**
     * Both latencies are stored scaled by 1000 from the value passed in, for example 40 becomes
     * 40000, and process sends their sum.
     */
    private AtomicInteger decoderLatency = new AtomicInteger();
    private AtomicInteger outputLatency = new AtomicInteger();

    public DeviceController(UdpHelper udpHelper, StateCallback stateCallback, String ipAddress, String mobileIp, String pin) {
        super("DeviceController", stateCallback, false, 500);

        this.udpHelper = udpHelper;
        udpHelper.addAvailabilityListener(this);
        deviceIp = ipAddress;
        ecpManager = new RokuEcpManager(ipAddress, mobileIp, pin, this);
    }

    @Override
    protected PLresult onInitialise() {
        rtpUdpPort = 0;
        awaitingRtpPort.set(false);

        return PLresult.OK;
    }

    @Override
    protected PLresult onStart() {
        awaitingRtpPort.set(true);
        VDLYdelay = -1;
        outputLatency.set(0);
        decoderLatency.set(0);
        // The start completes only when EcpInfoUpdated calls completeDeferredTransition.
        return PLresult.TRANSITION_DEFERRED;
    }

    @Override
    protected PLresult onStop() {
        // A local copy is used because socketClosed can clear the field from another thread.
        UdpHelper.UdpSocket socketToCleanup = socket;
        if( socketToCleanup != null) {
            udpHelper.relieveSocket(socketToCleanup);
        }

        udpHelper.cleanup();

        // Once these are cleared, process stops sending receiver reports and sendByePacket sends
        // nothing.
        RTCP_RR_datagram = null;
        RTCP_Bye_datagram = null;
        return PLresult.OK;
    }

    @Override
    protected void onThreadDeath() {
        sendByePacket();
    }

    @Override
    protected PLresult onDestroy() {
        // NOT_EXPECTED means there is nothing to wait for, so destroy completes at once. OK defers
        // completion until EcpClosed, and any other result is returned as it stands.
        PLresult result = ecpManager.destroy();
        if(result == PLresult.NOT_EXPECTED ) {
            return PLresult.OK;
        } else {
           return PLresult.OK == result? PLresult.TRANSITION_DEFERRED : result;
        }
    }

    private void sendByePacket() {
        final UdpHelper.UdpSocket localSocket = socket;
        final DatagramPacket byePacket = RTCP_Bye_datagram;

        if(localSocket != null && byePacket != null) {
            try {
                localSocket.send(byePacket);

            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void EcpClosed(boolean error) {
        // Completes the deferred transition whether or not the close was caused by an error.
        completeDeferredTransition();
    }

    @Override
    public void EcpInfoUpdated(int port, int delay) {
        final String logText = "EcpInfoUpdated RTCP port: " + port  + ", delay: " + delay;

        ecpManager.destroy();

        this.rtcpPort = port;
        // An invalid port raises an error and returns without completing the deferred start.
        if(this.rtcpPort < 1) {
            raiseError(Constants.Error.CONNECTION_FAILED, true);
            return;
        }

        byte[] rr = PacketUtils.getRtcpRRpacket();
        RTCP_RR_datagram = new DatagramPacket(rr, rr.length, deviceIpAddress, rtcpPort);

        byte[] bye = PacketUtils.getRtcpByePacket();
        RTCP_Bye_datagram = new DatagramPacket(bye, bye.length, deviceIpAddress, rtcpPort);

        final UdpHelper.UdpSocket localSocket = socket;
        // The initial delay is sent at once. constructVDLYpacket records it, so process resends
        // only when the latency sum differs.
        DatagramPacket delayDatagram = localSocket != null ? constructVDLYpacket(delay) : null;
        if(delayDatagram != null) {
            try {
                localSocket.send(delayDatagram);
            }catch (IOException ex) {
                raiseError(Constants.Error.CONNECTION_PROTOCOL_FAILURE, false);
                ex.printStackTrace();
            }

        }
        completeDeferredTransition();
    }

    public void setDecoderLatency(int delay) {
        decoderLatency.set(delay  * 1000);
    }

    public void setOutputLatency(int delay) {
        outputLatency.set(delay * 1000);
    }

    private DatagramPacket constructVDLYpacket(int delay) {
        DatagramPacket datagramPacket = null;
        // It returns null when the address or RTCP port is unknown or the delay equals the last
        // one sent. For example, latencies 40000 and 60000 send 100000 once, then nothing until
        // the sum changes.
        if(deviceIpAddress != null && rtcpPort > 0 && VDLYdelay != delay) {
            VDLYdelay = delay;
            byte[] vdly = PacketUtils.getRtcpVDLYPacket(VDLYdelay);
            final String msg = "VDLY packet delay value UPDATED " + VDLYdelay;
            datagramPacket = new DatagramPacket(vdly, vdly.length, deviceIpAddress, rtcpPort);
        }
        return datagramPacket;
    }

    @Override
    public void EcpFailure(int errorCode, String errorMessage) {
        // Codecs 10001 and 10003 to 10005 raise the error with false. 10000, 10002, 10006, 10007
        // and any unlisted code raise it with true.
        switch(errorCode) {
            case 10000:
            case 10002:
            case 10006:
            case 10007:
                raiseError(Constants.Error.CONNECTION_PROTOCOL_FAILURE, true);
                break;
            case 10001:
            case 10003:
            case 10004:
            case 10005:
                raiseError(Constants.Error.CONNECTION_PROTOCOL_FAILURE, false);
                break;
            default:
                raiseError(Constants.Error.CONNECTION_PROTOCOL_FAILURE, true);

        }
    }

    @Override
    protected void process() {
        try {
            // The address is resolved lazily. After a failed lookup it stays null, so each cycle
            // retries and raises the error again.
            if(deviceIpAddress == null) {
                deviceIpAddress = InetAddress.getByName(deviceIp);
            }
        } catch (UnknownHostException ex) {
            raiseError(Constants.Error.CONNECTION_FAILED, true);
        }

        if(awaitingRtpPort.get()) {
            if(rtpUdpPort > 0) {
                awaitingRtpPort.set(false);

                // The flag was cleared first, so a failed start is not retried in this session.
                PLresult rcEcp = ecpManager.start(rtpUdpPort);

                if(rcEcp != PLresult.OK) {
                    final String logText = "Device Controller failed to start ECP Manager with error " + rcEcp.toString();
                    raiseError(Constants.Error.CONNECTION_PROTOCOL_FAILURE, true);
                }
            }

        }

        final UdpHelper.UdpSocket localSocket = socket;
        final DatagramPacket sendDatagram = RTCP_RR_datagram;
        if(localSocket != null && sendDatagram != null ) {
            try {
                localSocket.send(sendDatagram);
                // The VDLY packet goes out only after a receiver report was sent and only if the
                // latency sum changed.
                DatagramPacket delayDatagram = constructVDLYpacket(decoderLatency.get() + outputLatency.get());
                if(delayDatagram != null) {
                    localSocket.send(delayDatagram);
                }

            } catch (IOException e) {
                raiseError(Constants.Error.CONNECTION_FAILED, false);

            }
        }
    }

    @Override
    public void socketAvailable() {
        // The port is read before the socket is requested, and process takes the nonzero port as
        // the signal to start ECP.
        rtpUdpPort = udpHelper.getPort();
        this.socket = udpHelper.requestSocket();
    }

    @Override
    public void socketClosed() {
        // With these cleared, process, sendByePacket and requestPacketRedeliver send nothing until
        // a new socket arrives.
        socket = null;
        rtpUdpPort = 0;
    }

    /**
     * Nothing is sent until both a socket and the device's RTCP port are known. A null payload
     * from PacketUtils also sends nothing.
     */
    public void requestPacketRedeliver(short packetId, short lostPacketsNumber) {
        final UdpHelper.UdpSocket localSocket = socket;
        if(localSocket != null && rtcpPort > 0) {
            try{
                byte[] nackPayload = PacketUtils.getRtcpNackPacket(packetId, lostPacketsNumber);
                if(nackPayload != null) {
                    DatagramPacket nackDatagram = new DatagramPacket(nackPayload, nackPayload.length, deviceIpAddress, rtcpPort);
                    localSocket.send(nackDatagram);
                    final String logText = "Sent NACK for packet: " + packetId + " Payload: "
                            + String.format("%032x", new BigInteger(1, nackPayload));

                } else {
                    final String logText = "Invalid data for NACK packet " + packetId + " Length: " + lostPacketsNumber;
                }
            }catch (IOException ex) {
                raiseError(Constants.Error.CONNECTION_FAILED, false);
            }
        }
    }
}
