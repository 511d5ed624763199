/*
 * Describes one RokuDevice: its location URL and id, a user-given name, the address taken from the
 * location, when it was last connected, which Wi-Fi network it was seen on, whether it is the
 * default, and its DeviceInfo. equals and hashCode use the id alone, so lists and sets treat two
 * instances with the same id as one device. The generation checks and supportsLiveTV read only
 * DeviceInfo and return false until it is set.
 */
package tv.accedo.telstratv.model;

import android.text.TextUtils;

import java.io.Serializable;

public class RokuDevice implements Serializable {
    private static final String LOCATION_PREFIX = "http://";

    String location;
    String id;
    String newName;
    // Roku ip address: ex: http://192.168.0.55:8060/ can get 192.168.0.55
    String rokuIp;
    // In milli second.
    long lastConnected;
    String wifiIdentifier;

    boolean isSetAsDefault = false;
    /**
     * Transient, so a deserialized device comes back inactive.
     */
    private transient boolean isActive = false;
    DeviceInfo deviceInfo;

    public RokuDevice(String location, String id) {
        this.location = location;
        this.id = id;

        if (location != null && location.startsWith(LOCATION_PREFIX)) {
            String strippedString = location.substring(LOCATION_PREFIX.length());
            String[] splitString = strippedString.split(":");
            rokuIp = splitString[0];
        }
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * True only when DeviceInfo is present, all three fields are non-empty, the serial number and
     * device id start with the given prefixes, and the model number matches exactly. is3rdGen
     * applies the same test with a different device id prefix and model number.
     */
    public boolean is2ndGen() {
        return deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getSerialNumber()) &&
                !TextUtils.isEmpty(deviceInfo.getDeviceId()) &&
                !TextUtils.isEmpty(deviceInfo.getModelNumber()) &&
                deviceInfo.getSerialNumber().startsWith("YL") &&
                deviceInfo.getDeviceId().startsWith("AK") && deviceInfo.getModelNumber().equals("4700TL");
    }

    public boolean is3rdGen() {
        return deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getSerialNumber()) &&
                !TextUtils.isEmpty(deviceInfo.getDeviceId()) &&
                !TextUtils.isEmpty(deviceInfo.getModelNumber()) &&
                deviceInfo.getSerialNumber().startsWith("YL") && deviceInfo.getDeviceId().startsWith("HL") &&
                deviceInfo.getModelNumber().equals("4701TL");
    }

    public boolean supportsLiveTV() {
        return  is2ndGen() || is3rdGen();
    }

    public boolean isSetAsDefault() {
        return isSetAsDefault;
    }

    public void setSetAsDefault(boolean setAsDefault) {
        isSetAsDefault = setAsDefault;
    }

    public String getRokuIp() {
        return rokuIp;
    }

    public long getLastConnected() {
        return lastConnected;
    }

    public void setLastConnected(long lastConnectedTimeStamp) {
        this.lastConnected = lastConnectedTimeStamp;
    }

    public String getWifiIdentifier() {
        return wifiIdentifier;
    }

    public void setWifiIdentifier(String wifiIdentifier) {
        this.wifiIdentifier = wifiIdentifier;
    }

    @SuppressWarnings({"SimplifiableIfStatement", "EqualsWhichDoesntCheckParameterClass", "NullableProblems"})
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RokuDevice.class != o.getClass()) return false;
        RokuDevice rokuDevice = (RokuDevice) o;
        // Two devices with null ids are equal; hashCode returns 0 for them to stay consistent with
        // this.
        return (id != null ? id.equals(rokuDevice.id) : rokuDevice.id == null);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "RokuDevice{" +
                "location='" + location + '\'' +
                ", id='" + id + '\'' +
                ", newName='" + newName + '\'' +
                ", isActive=" + isActive + '\'' +
                ", isSetAsDefault=" + isSetAsDefault +
                ", rokuIp=" + rokuIp +
                ", lastConnected=" + lastConnected +
                ", wifiIdentifier=" + wifiIdentifier +
                '}';
    }
}
