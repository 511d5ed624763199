// Stand-in for the generated binding of the native adaptive-bitrate library: a bandwidth estimate handed to the ABR.
package com.branovex.abr.gen;

public class BitrateInfo {
    private long bitrate;
    private boolean isDefault;

    /** The usable bandwidth in bits per second. */
    public long getBitrate() {
        return bitrate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    /** True while nothing was measured and the estimate is the configured default. */
    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
