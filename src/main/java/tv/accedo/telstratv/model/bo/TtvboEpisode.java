/*
 * Episode metadata with helpers that pick display values out of its lists. The purchase helpers
 * scan availability, skipping season-level entries. getPrioritisedOption prefers an HD option and
 * also feeds getPrice, while getAlternativeOption offers the SD one only when both renditions
 * exist. The image helpers return the first URL of a given type, and the rest format duration,
 * cast names and caption support.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;
import java.util.List;

import tv.accedo.telstratv.model.PurchaseOptionViewObject;

public class TtvboEpisode implements Serializable {
    public String id;
    public String displayTitle;
    public String title;
    public String country;
    public int episodeNumber;
    public String parentSeasonId;
    public List<TtvboPeople> people;
    public String releaseYear;
    public String provider;
    public String descriptionShort;
    public String descriptionLong;
    public String rating;
    public long duration;
    public String type;
    public List<TtvboImage> images;
    public String lut;
    public List<TtvboAvailability> availability;
    public Renditions renditions;
    public boolean deviceViewingRestricted;
    /**
     * Two-decimal price of the prioritised option, e.g. 4.99 gives "4.99"; returns "0" when there
     * is no option.
     */
    public String getPrice() {
        TtvboAvailability availability = getPrioritisedOption();
        if (availability != null) {
            return String.format("%.2f", availability.price);
        }
        return "0";
    }
    /**
     * Returns the first image whose type is SLICK in any case, or "" when there is none or images
     * is null.
     */
    public String getSlickImageUrl() {
        if (images != null) {
            for (TtvboImage image : images) {
                if ("SLICK".equalsIgnoreCase(image.type)) {
                    return image.url;
                }
            }
        }
        return "";
    }

    public String getKeyartImageUrl() {
        if (images != null) {
            for (TtvboImage image : images) {
                if ("keyart".equalsIgnoreCase(image.type)) {
                    return image.url;
                }
            }
        }
        return "";
    }

    /**
     * Returns the SD option, wrapped for display, only when both HD and SD episode-level options
     * exist; e.g. HD 5.99 with SD 3.99 gives the 3.99 offer. With only one rendition there is no
     * alternative, and null is returned.
     */
    public PurchaseOptionViewObject getAlternativeOption() {
        TtvboAvailability hdAvailability = null;
        TtvboAvailability sdAvailability = null;
        if (availability != null) {
            for (TtvboAvailability tempAvailability : availability) {

                // Season-level entries are skipped so that season offers don't count as episode
                // options.
                if ("season".equalsIgnoreCase(tempAvailability.assetType)) {
                    continue;
                }

                if ("hd".equalsIgnoreCase(tempAvailability.renditionType))
                    hdAvailability = tempAvailability;

                if ("sd".equalsIgnoreCase(tempAvailability.renditionType))
                    sdAvailability = tempAvailability;
            }
        }
        if (hdAvailability != null && sdAvailability != null) {
            return new PurchaseOptionViewObject(sdAvailability);
        }
        return null;
    }

    /**
     * HD wins over SD. Within one rendition the last matching entry in the list wins, because
     * later matches overwrite earlier ones. Returns null when neither rendition exists.
     */
    public TtvboAvailability getPrioritisedOption() {
        TtvboAvailability hdAvailability = null;
        TtvboAvailability sdAvailability = null;
        if (availability != null) {
            for (TtvboAvailability tempAvailability : availability) {
                if ("season".equalsIgnoreCase(tempAvailability.assetType)) {
                    continue;
                }
                if ("hd".equalsIgnoreCase(tempAvailability.renditionType))
                    hdAvailability = tempAvailability;

                if ("sd".equalsIgnoreCase(tempAvailability.renditionType))
                    sdAvailability = tempAvailability;
            }
        }
        if (hdAvailability != null) {
            return hdAvailability;
        }
        return sdAvailability;
    }

    /**
     * Converts milliseconds to whole minutes, truncating, e.g. 5,430,000 gives "90"; zero or
     * negative durations give "0".
     */
    public String getDurationMin() {
        String result = "0";
        try {
            if (duration > 0) {
                result = duration / (1000 * 60) + "";
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Joins cast display names with ", ", e.g. [A, B] gives "A, B". The trailing separator is cut,
     * and an empty or null list gives "".
     */
    public String getStuffLabel() {
        StringBuilder builder = new StringBuilder();

        if (people != null) {
            for (TtvboPeople pr : people) {
                builder.append(pr.displayName).append(", ");
            }
        }
        if (builder.toString().endsWith(", ")) {
            return builder.substring(0, builder.length() - 2);
        }
        return "";
    }

    /**
     * Returns the first entitled option in list order, season-level ones included, or null.
     */
    public TtvboAvailability getEntitledOption() {
        if (availability != null) {
            for (TtvboAvailability av : availability) {
                if (av.isEntitled) {
                    return av;
                }
            }
        }

        return null;
    }

    /**
     * Delegates to renditions; without them, captions are reported as unavailable.
     */
    public boolean isClosedCaptionAvailable() {
        if (renditions != null) {
            return renditions.getIsCC();
        }
        return false;
    }
}
