package tv.accedo.telstratv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one OnePlace offer the user is eligible for. Its offer id names the AEM offer
 * that holds the title, page and colour.
 */
public class OnePlaceOffer implements Serializable {
    @Expose
    @SerializedName("offerId")
    private String offerId;

    @Expose
    @SerializedName("partnerId")
    private String partnerId;

    public String getOfferId() {
        return offerId;
    }

    public String getPartnerId() {
        return partnerId;
    }
}
