/*
 * Gson-mapped token response carrying an access token, an id token and an expiry duration.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OKAPIAccessTokenResponse {

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    /**
     * expires_in is held as a String, so callers must parse it themselves; Gson turns a JSON
     * number into its text form for this field.
     */
    @Expose
    @SerializedName("expires_in")
    private String expireDuration;

    @Expose
    @SerializedName("id_token")
    private String idToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpireDuration() {
        return expireDuration;
    }

    public String getIdToken() {
        return idToken;
    }
}
