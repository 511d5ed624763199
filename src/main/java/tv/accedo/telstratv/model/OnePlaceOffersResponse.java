/*
 * Gson-mapped wrapper whose offers list sits inside a nested "data" object.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OnePlaceOffersResponse implements Serializable {
    @Expose
    @SerializedName("data")
    private OnePlaceOffersData data;

    /**
     * Returns null both when "data" is missing and when it has no "offers" key, so callers must
     * check for null rather than expect an empty list.
     */
    public List<OnePlaceOffer> getOffers() {
        return data == null ? null : data.offers;
    }

    private class OnePlaceOffersData implements Serializable {
        @Expose
        @SerializedName("offers")
        private List<OnePlaceOffer> offers;
    }
}
