/*
 * Serializable asset record that adds type, genres, synopses, images, renditions, cast and scores
 * to the id and name of the base class. Callers set the public fields directly, and getDuration,
 * getAssetTitle and getGenre turn the raw values into display values.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;

public  class BoAsset extends BoBaseAsset implements Serializable {
    private static final long serialVersionUID = -3168966605009025966l;

    /**
     * asset type
     **/
    public String type;

    public String[] genres;

    public String shortSynopsis;

    public String longSynopsis;

    public String[] consumerAdvice;

    public String productionYear;

    /**
     * duration in seconds
     */
    public String duration;

    /**
     * Parses the seconds string and returns milliseconds, e.g. "90" gives 90000; a null or
     * non-numeric value makes Long.valueOf throw, and the method then returns 0.
     */
    public long getDuration() {
        try {
            long duration =  Long.valueOf(this.duration);
            return duration*1000;
        } catch (Exception e) {
            return 0;
        }
    }

    public String classification;

    public String country;

    public Renditions renditions;

    public Actor actors[];

    /**
     * Marked transient, so Java serialization drops the directors and they come back null.
     */
    public transient String directors[];

    public String altName;

    public AssetImages images;

    public String provider;

    public String externalId;

    public int audienceScore;

    public int criticsScore;

    public String getAssetTitle() {
        return name == null ? "" : name;
    }

    /**
     * Joins genres with ", " and then trims the trailing separator, e.g. {"Drama","Comedy"} gives
     * "Drama, Comedy"; null or empty genres give "".
     */
    public String getGenre() {
        StringBuilder builder = new StringBuilder();
        if (genres != null) {
            for (String type : genres) {
                builder.append(type);
                builder.append(", ");
            }

            if (builder.toString().endsWith(", ")) {
                return builder.substring(0, builder.length() - 2);
            }
        }
        return "";
    }
}
