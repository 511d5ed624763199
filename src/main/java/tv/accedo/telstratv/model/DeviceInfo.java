/*
 * Holds the device-info XML document as a flat bean: Simple XML binds each child element of the
 * device-info root onto one String field, and the getters and setters only read and write those
 * fields. Every element is optional, so a reply that lacks one leaves that field null instead of
 * failing the parse. Values stay exactly as the XML text, with no parsing of flags, numbers or
 * offsets, so callers must interpret them. The class is Serializable so a parsed instance can be
 * passed on by Java serialization, and toString dumps every field for logging.
 */
package tv.accedo.telstratv.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Strict is not set to false here, so Simple XML's default strict root applies: unless the reader
 * is called in non-strict mode, an element that is not mapped below makes the read fail instead of
 * being ignored.
 */
@Root(name = "device-info")
public class DeviceInfo implements Serializable {
    /**
     * required = false on this and every element below means a missing element is skipped and its
     * field keeps the default null, so every getter's caller must handle null.
     */
    @Element(name = "country", required = false)
    String country;
    /**
     * Flag-like values such as this one, search-enabled, secure-device or headphones-connected
     * stay as the raw element text. Compare them as strings instead of expecting a boolean; an
     * absent element gives null, not false.
     */
    @Element(name = "developer-enabled", required = false)
    String developerEnabled;
    @Element(name = "language", required = false)
    String language;
    /**
     * Both MAC addresses are kept verbatim from the reply, with no normalising of case or
     * separators, so comparisons with values from other sources must allow for format differences.
     */
    @Element(name = "ethernet-mac", required = false)
    String ethernetMac;
    @Element(name = "secure-device", required = false)
    String secureDevice;
    @Element(name = "locale", required = false)
    String locale;
    @Element(name = "device-id", required = false)
    String deviceId;
    @Element(name = "search-enabled", required = false)
    String searchEnabled;
    @Element(name = "wifi-mac", required = false)
    String wifiMac;
    @Element(name = "software-version", required = false)
    String softwareVersion;
    @Element(name = "headphones-connected", required = false)
    String headphonesConnected;
    @Element(name = "model-name", required = false)
    String modelName;
    @Element(name = "time-zone", required = false)
    String timeZone;
    @Element(name = "model-number", required = false)
    String modelNumber;
    /**
     * The offset is stored as text and never converted to a number; a caller doing time arithmetic
     * must parse it and handle null when the element is absent.
     */
    @Element(name = "time-zone-offset", required = false)
    String timeZoneOffset;
    @Element(name = "serial-number", required = false)
    String serialNumber;
    @Element(name = "software-build", required = false)
    String softwareBuild;
    @Element(name = "voice-search-enabled", required = false)
    String voiceSearchEnabled;
    @Element(name = "network-type", required = false)
    String networkType;
    @Element(name = "power-mode", required = false)
    String powerMode;
    @Element(name = "notifications-first-use", required = false)
    String notificationsFirstUse;
    @Element(name = "user-device-id", required = false)
    String userDeviceName;
    @Element(name = "keyed-developer-id", required = false)
    String keyedDeveloperId;
    @Element(name = "notifications-enabled", required = false)
    String notificationsEnabled;
    @Element(name = "vendor-id", required = false)
    String vendorName;
    @Element(name = "udn", required = false)
    String udn;
    @Element(name = "tuner-type", required = false)
    String tunerType;

    /**
     * Getters return the field as bound; nothing here substitutes a default, so any of them may
     * return null.
     */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDeveloperEnabled() {
        return developerEnabled;
    }

    public void setDeveloperEnabled(String developerEnabled) {
        this.developerEnabled = developerEnabled;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getEthernetMac() {
        return ethernetMac;
    }

    public void setEthernetMac(String ethernetMac) {
        this.ethernetMac = ethernetMac;
    }

    public String getSecureDevice() {
        return secureDevice;
    }

    public void setSecureDevice(String secureDevice) {
        this.secureDevice = secureDevice;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSearchEnabled() {
        return searchEnabled;
    }

    public void setSearchEnabled(String searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getHeadphonesConnected() {
        return headphonesConnected;
    }

    public void setHeadphonesConnected(String headphonesConnected) {
        this.headphonesConnected = headphonesConnected;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(String timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSoftwareBuild() {
        return softwareBuild;
    }

    public void setSoftwareBuild(String softwareBuild) {
        this.softwareBuild = softwareBuild;
    }

    public String getVoiceSearchEnabled() {
        return voiceSearchEnabled;
    }

    public void setVoiceSearchEnabled(String voiceSearchEnabled) {
        this.voiceSearchEnabled = voiceSearchEnabled;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getPowerMode() {
        return powerMode;
    }

    public void setPowerMode(String powerMode) {
        this.powerMode = powerMode;
    }

    public String getNotificationsFirstUse() {
        return notificationsFirstUse;
    }

    public void setNotificationsFirstUse(String notificationsFirstUse) {
        this.notificationsFirstUse = notificationsFirstUse;
    }

    public String getUserDeviceName() {
        return userDeviceName;
    }

    public void setUserDeviceName(String userDeviceName) {
        this.userDeviceName = userDeviceName;
    }

    public String getKeyedDeveloperId() {
        return keyedDeveloperId;
    }

    public void setKeyedDeveloperId(String keyedDeveloperId) {
        this.keyedDeveloperId = keyedDeveloperId;
    }

    public String getNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(String notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getUdn() {
        return udn;
    }

    public void setUdn(String udn) {
        this.udn = udn;
    }

    public void setTunerType(String tunerType) {
        this.tunerType = tunerType;
    }

    public String getTunerType() {
        return tunerType;
    }

    /**
     * Each value is wrapped in single quotes and a null field prints as the text null
     * (country='null'), so an absent element and the literal string "null" look the same in logs.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "country='" + country + '\'' +
                ", developerEnabled='" + developerEnabled + '\'' +
                ", language='" + language + '\'' +
                ", ethernetMac='" + ethernetMac + '\'' +
                ", secureDevice='" + secureDevice + '\'' +
                ", locale='" + locale + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", searchEnabled='" + searchEnabled + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", headphonesConnected='" + headphonesConnected + '\'' +
                ", modelName='" + modelName + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", modelNumber='" + modelNumber + '\'' +
                ", timeZoneOffset='" + timeZoneOffset + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", softwareBuild='" + softwareBuild + '\'' +
                ", voiceSearchEnabled='" + voiceSearchEnabled + '\'' +
                ", networkType='" + networkType + '\'' +
                ", powerMode='" + powerMode + '\'' +
                ", notificationsFirstUse='" + notificationsFirstUse + '\'' +
                ", userDeviceName='" + userDeviceName + '\'' +
                ", keyedDeveloperId='" + keyedDeveloperId + '\'' +
                ", notificationsEnabled='" + notificationsEnabled + '\'' +
                ", vendorName='" + vendorName + '\'' +
                ", udn='" + udn + '\'' +
                ", tunerType='" + tunerType + '\'' +
                '}';
    }
}
