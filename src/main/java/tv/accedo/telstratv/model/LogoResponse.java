/*
 * Gson target for a partner's branding: a name, three logo strings suffixed 1x, 2x and 3x, and two
 * hex code strings. Each getter returns its field exactly as read, so a value absent from the JSON
 * comes back null.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogoResponse {
    @Expose
    @SerializedName("partnerName")
    private String partnerName;

    @Expose
    @SerializedName("partnerLogo1x")
    private String partnerLogo1x;

    @Expose
    @SerializedName("partnerLogo2x")
    private String partnerLogo2x;

    @Expose
    @SerializedName("partnerLogo3x")
    private String partnerLogo3x;

    @Expose
    @SerializedName("hexCode1")
    private String hexCode1;

    @Expose
    @SerializedName("hexCode2")
    private String hexCode2;

    public String getPartnerName() {
        return partnerName;
    }

    public String getPartnerLogo1x() {
        return partnerLogo1x;
    }

    public String getPartnerLogo2x() {
        return partnerLogo2x;
    }

    public String getPartnerLogo3x() {
        return partnerLogo3x;
    }

    public String getHexCode1() {
        return hexCode1;
    }

    public String getHexCode2() {
        return hexCode2;
    }
}
