/*
 * Gson-mapped channel record with id, logo, provider name and lcn; every getter returns an empty
 * string in place of null, so callers need no null checks.
 */
package tv.accedo.telstratv.model.epg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TVChannel implements Serializable {

    @SerializedName("id") private String id;
    @SerializedName("channelLogo") private String channelLogo;
    @SerializedName("providerName") private String providerName;
    @SerializedName("lcn") private String lcn;

    public TVChannel() {
        super();
    }

    public String getId() {
        return id != null ? id : "";
    }

    public String getLogoUrl() {
        return channelLogo != null ? channelLogo : "";
    }

    /**
     * The display name comes from the providerName JSON key.
     */
    public String getName() {
        return providerName != null ? providerName : "";
    }

    public String getLcn() {
        return lcn != null ? lcn : "";
    }

}
