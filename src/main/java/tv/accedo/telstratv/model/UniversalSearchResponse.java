/*
 * Gson target for a search reply; getResults returns the JSON "assets" array, or null when it is
 * absent.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UniversalSearchResponse {
    @SerializedName("assets")
    private List<SearchResultItem> items;

    public List<SearchResultItem> getResults() {
        return items;
    }
}
