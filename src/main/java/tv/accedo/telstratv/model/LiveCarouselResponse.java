/*
 * Gson target for a live carousel: its display name, given as an empty string rather than null
 * when missing, and its list of live programs as received.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveCarouselResponse {
    @SerializedName("display")
    private String display;

    @SerializedName("items")
    private List<LiveProgram> items;

    public String getDisplayName() {
        return display == null?"":display;
    }

    public List<LiveProgram> getLivePrograms() {
        return items;
    }
}
