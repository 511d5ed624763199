/*
 * Holds one text search reply parsed from JSON by Gson. It has three result groups (assets, people
 * and related genres), and each group has a reported count next to its list. All values are read
 * through getters.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TextSearchResponse {

    /**
     * Each count is stored exactly as sent and is not computed from the size of its list.
     */
    @SerializedName("numberOfAssets")
    private int numberOfAssets;
    @SerializedName("assets")
    private List<SearchAssetGalleryItem> assets;

    @SerializedName("numberOfPeople")
    private int numberOfPeople;
    @SerializedName("people")
    private List<People> people;

    @SerializedName("numberOfRelatedGenres")
    private int numberOfRelatedGenres;
    @SerializedName("relatedGenres")
    private List<Genre> relatedGenres;

    public int getNumberOfAssets() {
        return numberOfAssets;
    }

    public List<SearchAssetGalleryItem> getAssets() {
        return assets;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public List<People> getPeople() {
        return people;
    }

    public int getNumberOfRelatedGenres() {
        return numberOfRelatedGenres;
    }

    public List<Genre> getRelatedGenres() {
        return relatedGenres;
    }
}
