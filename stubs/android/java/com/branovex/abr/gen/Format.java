// Stand-in for the generated binding of the native adaptive-bitrate library: a video format the ABR chooses among.
package com.branovex.abr.gen;

public class Format {
    private int bitrate;
    private int width;
    private int height;

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
