package tv.accedo.telstratv.player;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The token the player sends with its playback requests for one asset.
 */
public class PlayerJWTToken implements Serializable {

    @Expose
    @SerializedName("token")
    private String token;

    public String getJWT() {
        return token;
    }

    @Override
    public String toString() {
        return "PlayerJWTToken{" +
                "token='" + token + '\'' +
                '}';
    }
}
