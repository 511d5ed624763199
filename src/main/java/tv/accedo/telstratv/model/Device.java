/*
 * Describes one registered device from a device-list JSON response, together with UI state for
 * editing its nickname and for selecting it, and is Serializable.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import javax.annotation.Nullable;

public class Device implements Serializable {

    /**
     * Editing starts false here. When Gson builds a Device without running this constructor, the
     * booleans still default to false.
     */
    public Device(String deviceId, String userAgent, String registrationTime, String nickname) {
        this.deviceId = deviceId;
        this.userAgent = userAgent;
        this.registrationTime = registrationTime;
        this.nickname = nickname;
        this.isEditing = false;
    }

    @SerializedName("public_device_id")
    private String deviceId;

    @SerializedName("user_agent")
    private String userAgent;

    @SerializedName("registration_time")
    private String registrationTime;

    @SerializedName("nickname")
    private String nickname;

    /**
     * The three UI fields have no SerializedName, so Gson matches them by field name. Being
     * non-transient, they also go into Java serialization.
     */
    private boolean isEditing;

    /**
     * Kept apart from nickname: setting it leaves getNickname unchanged until setNickname is
     * called.
     */
    @Nullable
    private String tempDeviceNickname;

    private boolean isSelected;

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getRegistrationTime() {
        return registrationTime;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Nullable
    public String getTempDeviceNickname() {
        return tempDeviceNickname;
    }

    public void setTempDeviceNickname(@Nullable String tempDeviceNickname) {
        this.tempDeviceNickname = tempDeviceNickname;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
