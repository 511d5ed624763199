/*
 * Holds the state of the device management screen: the device list, a status value, the device
 * whose nickname is being saved, and the server's device response with its device limit and next
 * delete time. updateDeviceNickname applies the nickname held in lastUpdatedDevice to the matching
 * list entry, and isSwappable and getNextDeleteDate read the device response.
 */
package tv.accedo.telstratv.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Class representing the manage devices view model
 */
public class ManageDevicesViewModel {

    public enum ManageDevicesStatus {
        IDLE,
        LOADING_DEVICES,
        ERROR_LOADING_DEVICES,
        SUCCESSFUL_DEVICES_LOAD,
        SUCCESSFUL_MAX_DEVICES_LOADED,
        CANNOT_REPLACE_NEXT_REPLACE_DATE,
        UPDATING_DEVICE_NICK_NAME,
        ERROR_UPDATING_DEVICE_NICK_NAME,
        SUCCESSFUL_UPDATING_DEVICE_NICK_NAME,
        VIMOND_DEVICE_LMIT_REACHED
    }

    @Nonnull
    private List<Device> devices = new ArrayList<>();

    @Nullable
    private Device lastUpdatedDevice;

    @Nonnull
    private ManageDevicesStatus status = ManageDevicesStatus.IDLE;

    private DeviceResponse deviceResponse;

    public void setDevices(@Nonnull List<Device> devices) {
        this.devices = devices;
    }

    public void setDeviceResponse(DeviceResponse deviceResponse) {
        this.deviceResponse = deviceResponse;
    }

    public void setStatus(@Nonnull ManageDevicesStatus status) {
        this.status = status;
    }

    @Nonnull
    public List<Device> getDevices() {
        return devices;
    }

    @Nonnull
    public ManageDevicesStatus getStatus() {
        return status;
    }

    @Nullable
    public Device getLastUpdatedDevice() {
        return lastUpdatedDevice;
    }

    public void setLastUpdatedDevice(@Nullable Device lastUpdatedDevice) {
        this.lastUpdatedDevice = lastUpdatedDevice;
    }

    /**
     * Matches by device id rather than object identity, copies the temporary nickname into the
     * list entry and ends its editing state, then clears lastUpdatedDevice even when no entry
     * matched; does nothing when lastUpdatedDevice is null.
     */
    public void updateDeviceNickname() {
        if (lastUpdatedDevice != null) {
            Iterator<Device> deviceIterator = devices.iterator();
            while (deviceIterator.hasNext()) {
                Device device = deviceIterator.next();
                if (device.getDeviceId().equals(lastUpdatedDevice.getDeviceId())) {
                    device.setNickname(lastUpdatedDevice.getTempDeviceNickname());
                    device.setTempDeviceNickname(null);
                    device.setEditing(false);
                    break;
                }
            }

            lastUpdatedDevice = null;
        }
    }

    /**
     * Sets all devices editable status to false
     */
    public void resetDevices() {
        Iterator<Device> deviceIterator = devices.iterator();
        while (deviceIterator.hasNext()) {
            deviceIterator.next().setEditing(false);
        }
    }

    /**
     * True only when the list is full at the device limit and the next delete time, taken as
     * milliseconds, is already past.
     */
    public boolean isSwappable() {
        return devices != null && deviceResponse != null &&
                devices.size() == deviceResponse.getDeviceLimit() &&
                deviceResponse.getNextDeleteTime() < System.currentTimeMillis();
    }

    /**
     * Formats the next delete time as 12-hour time followed by day, abbreviated month and year in
     * the default zone and locale; returns an empty string when there is no response or the time
     * is not positive.
     */
    public String getNextDeleteDate() {
        if(deviceResponse != null && deviceResponse.getNextDeleteTime() > 0) {
            SimpleDateFormat format = new SimpleDateFormat("hh:mm a dd MMM yyyy");
            format.setTimeZone(TimeZone.getDefault());
            return format.format(deviceResponse.getNextDeleteTime());
        }

        return "";
    }

    public DeviceResponse getDeviceResponse() {
        return deviceResponse;
    }
}
