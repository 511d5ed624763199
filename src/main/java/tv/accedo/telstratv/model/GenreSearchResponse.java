/*
 * Gson wrapper for a genre search reply; getResults returns the parsed list, which may be null.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GenreSearchResponse {
    @SerializedName("results")
    private List<GenreSearchResultItem> results;

    public List<GenreSearchResultItem> getResults() {
        return results;
    }
}
