/*
 * Gson-mapped auth response holding a uuid and a token id. Both getters return "" instead of null,
 * so a missing key reads as an empty value.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpenAMAuthResponse implements Serializable {

    @Expose @SerializedName("uuid") private String uuid;
    @Expose @SerializedName("tokenId") private String tokenId;

    public String getUUID() {
        return uuid == null ? "" : uuid;
    }

    public String getTokenId() {
        return tokenId == null ? "" : tokenId;
    }
}
