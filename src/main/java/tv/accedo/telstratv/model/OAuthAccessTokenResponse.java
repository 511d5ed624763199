package tv.accedo.telstratv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A restricted representation of an access token response: only the access token is read from
 * the message body.
 */
public class OAuthAccessTokenResponse implements Serializable {

    @Expose
    @SerializedName("access_token")
    private String access_token;

    /**
     * Null when the response body has no "access_token" key.
     */
    public String getAccessToken() {
        return access_token;
    }

}
