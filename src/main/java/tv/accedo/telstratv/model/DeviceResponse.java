/*
 * Carries the devices reply parsed by Gson: the registered devices, the registration limit, and
 * the next deletion time, which is turned into epoch milliseconds on request.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import tv.accedo.telstratv.util.GenUtils;

public class DeviceResponse implements Serializable {
    @SerializedName("devices")
    private List<Device> devices;

    @SerializedName("device_limit")
    private int deviceLimit; // maximum number of devices allowed to be registered

    @SerializedName("next_delete_time")
    private String nextDeleteTime;

    public DeviceResponse(List<Device> devices) {
        this.devices = devices;
    }

    public List<Device> getDevices() {
        return devices;
    }

    /**
     * Returns 0 both when the time is absent and when GenUtils fails to parse it, so callers
     * cannot tell these apart from a real zero.
     */
    public long getNextDeleteTime() {
        if (null == nextDeleteTime) {
            return 0;
        }

        try {
            return GenUtils.getDateFromUTCDateString(nextDeleteTime).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getDeviceLimit() {
        return deviceLimit;
    }
}
