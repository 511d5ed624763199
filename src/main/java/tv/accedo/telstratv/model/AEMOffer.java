/*
 * Carries one offer entry that Gson fills from JSON, with the href key mapped to offerUrlPath. It
 * is Serializable so it can be passed whole between components.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AEMOffer implements Serializable {
    /*{
    "offerid": "telflixandwowyearlyoffer",
    "title": "TelFlix and Wow Yearly",
    "href": "...",
    "backgroundColor": "black"
    }*/

    @Expose
    @SerializedName("offerid")
    private String offerid;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("backgroundColor")
    private String backgroundColor;


    @Expose
    @SerializedName("href")
    private String offerUrlPath;

    /**
     * Each getter here returns an empty string instead of null, so callers can use the value
     * without a null check.
     */
    public String getOfferid() {
        return offerid == null ? "" : offerid;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getBackgroundColor() {
        return backgroundColor == null ? "" : backgroundColor;
    }

    public String getOfferUrlPath() {
        return offerUrlPath == null ? "" : offerUrlPath;
    }
}
