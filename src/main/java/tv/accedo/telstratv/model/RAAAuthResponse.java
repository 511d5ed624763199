/*
 * Gson wrapper whose nested data object carries the artifactValue returned as the RAA token.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RAAAuthResponse implements Serializable {

    @Expose
    @SerializedName("data")
    private Data data;

    /**
     * Any exception, such as a missing data object, yields ""; when data exists but has no
     * artifactValue, null is returned instead.
     */
    public String getRAAToken() {
        try {
            return data.artifactValue;
        } catch (Exception e) {
            return "";
        }
    }

    private class Data implements Serializable {
        @Expose
        @SerializedName("artifactValue")
        private String artifactValue;
    }
}
