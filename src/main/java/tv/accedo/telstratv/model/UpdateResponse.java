/*
 * Gson target for an update-check reply. Every field carries @Expose, so all of them stay mapped
 * even when Gson is limited to exposed fields.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateResponse {

    @Expose
    @SerializedName("version")
    private String version;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("forceUpdate")
    private boolean forceUpdate;
    @Expose
    @SerializedName("url")
    private String playstoreLink;
    @Expose
    @SerializedName("minsdk")
    private String minSDK;

    public String getVersion() {
        return version;
    }

    public String getMessage() {
        return message;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getPlaystoreLink() {
        return playstoreLink;
    }

    public int getMinSDK() {
        // minsdk arrives as a string and is parsed on every call; a null or non-numeric value
        // throws NumberFormatException.
        return Integer.parseInt(minSDK);
    }
}
