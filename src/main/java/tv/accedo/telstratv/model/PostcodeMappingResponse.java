/*
 * Turns a Gson-parsed "data" array of postcode and triplet pairs into a map from each postcode to
 * its triplets joined by commas.
 */
package tv.accedo.telstratv.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostcodeMappingResponse {
    @SerializedName("data")
    private List<PostcodeTripletsPair> pairs;

    private class PostcodeTripletsPair {
        @SerializedName("postcode")
        private String postcode;
        @SerializedName("triplets")
        private List<String> triplets;
    }

    /**
     * Builds a new map on each call, empty when there is no data. Triplets ["a","b"] become "a,b",
     * and a postcode listed twice keeps the later entry.
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        if (pairs != null) {
            for (PostcodeTripletsPair pair: pairs) {
                map.put(pair.postcode, TextUtils.join(",", pair.triplets));
            }
        }
        return map;
    }
}
