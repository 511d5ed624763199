/*
 * Wraps a carousel reply: its display name (empty when absent), its items, and a height type that
 * the two orientation checks compare case-insensitively, so any other or missing value makes both
 * return false.
 */
package tv.accedo.telstratv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DynamicCarouselResponse implements Serializable {
    @SerializedName("display")
    private String display;

    @SerializedName("heightType")
    private String heightType;

    @SerializedName("items")
    private List<DynamicCarouselItem> items;

    public String getDisplayName() {
        return display == null ? "" : display;
    }

    public List<DynamicCarouselItem> getItems() {
        return items;
    }

    /**
     * Drops the first item in place and does nothing on a null or empty list.
     */
    public void removeChannelItem() {
        if (items != null && items.size() >= 1) {
            items.remove(0);
        }
    }

    public boolean isLandscape() {
        return "landscape".equalsIgnoreCase(heightType);
    }

    public boolean isPortrait() {
        return "portrait".equalsIgnoreCase(heightType);
    }
}
