/*
 * Shared audio constants: the 48 kHz output sample rate, codec setup buffers and error message
 * strings.
 */
package tv.accedo.telstratvlib.pl.constants;

import java.nio.ByteBuffer;

public class Constants
{

    public static final int OUTPUT_SAMPLE_RATE = 48000;

    /**
     * Builds a new array and buffer on each call, so a consumer that moves the buffer's position
     * or changes its bytes does not affect later callers.
     */
    public static ByteBuffer getCsd0()
    {
        byte []data= {
                'O', 'p', 'u', 's',
                'H', 'e', 'a', 'd',
                (byte) 0x01, // version
                (byte) 0x02, // channel count
                (byte) 0x00, 0x00, // pre-skip
                (byte) 0x80,(byte) 0xBB, // input sample rate. 0x0000BB80 = 48000
                0x00,0x00,
                0x00, 0x00, // output gain
                0x00}; // channel mapping family

        return ByteBuffer.wrap(data);
    }

    /**
     * Eight zero bytes, because allocate fills a new buffer with zeros.
     */
    public static ByteBuffer getDummyI64() {
        return ByteBuffer.allocate(8);
    }

    public final static class Error  {
        public static String GENERIC = "Internal error";
        /**
         * Takes one argument through its %s placeholder when used with String.format.
         */
        public static String MODULE_START_FAILED_F = "Module %s failed to start";
        public static String CONNECTION_FAILED = "Failed to connect";
        public static String CONNECTION_PROTOCOL_FAILURE = "Failure in connection protocol";
    }

}
