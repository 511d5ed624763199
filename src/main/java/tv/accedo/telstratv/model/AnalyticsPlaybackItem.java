/*
 * Holds a fixed pair of content type and asset name, set once in the constructor with no setters,
 * and Serializable so it can be passed whole.
 */
package tv.accedo.telstratv.model;

import java.io.Serializable;

public class AnalyticsPlaybackItem implements Serializable {

    private String contentType;
    private String assetName;

    public AnalyticsPlaybackItem(String contentType, String assetName) {
        this.contentType = contentType;
        this.assetName = assetName;
    }

    public String getAssetName() {
        return assetName;
    }

    public String getContentType() {
        return contentType;
    }
}
