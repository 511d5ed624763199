/*
 * Value holder for an audio device's RTP address, RTCP port and buffer delay, all set once in the
 * constructor.
 */
package tv.accedo.telstratvlib.pl.common.model;

public class AudioDeviceModel{

    private final String rtpAddr;
    private final int rtcpPort;
    private int bufferDelay;

    public AudioDeviceModel(String rtpAddr, int rtcpPort, int bufferDelay) {
        this.rtpAddr = rtpAddr;
        this.rtcpPort = rtcpPort;
        this.bufferDelay = bufferDelay;
    }

    public String  getRtpAddr() { return rtpAddr; }

    public int getRtcpPort() {
        return rtcpPort;
    }

    public int getBufferDelay() {
        return bufferDelay;
    }

}
