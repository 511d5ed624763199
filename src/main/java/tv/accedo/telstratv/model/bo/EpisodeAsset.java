/*
 * Extends the asset record with an episode number, plus transient season, series-title and
 * play-button fields that Java serialization drops. Adds display helpers for minutes, the cast
 * line and the media type.
 */
package tv.accedo.telstratv.model.bo;

public class EpisodeAsset  extends BoAsset {

    public int episodeNumber;

    public transient int seasonNo;

    public transient String seriesTitle;

    public transient PurchaseOptions.Button playButton;


    /**
     * Returns whole minutes from the seconds string, e.g. "3599" gives "59"; zero, negative or
     * unparsable values give "0".
     */
    public String getDurationMin() {
        String duration = "0";
        try {
            int min = Integer.valueOf(this.duration);
            if (min > 0) {
                duration = String.valueOf(min/60);
            }
        } catch (Exception e) {
        }
        return duration;
    }

    /**
     * Joins actor names with ", " and trims the final separator; null actors give "".
     */
    public String getActorString() {
        String actor = "";
        if (actors != null) {
            for (Actor act : actors) {
                actor = actor + act.getName() + ", ";
            }
            if (actor.endsWith(", ")) {
                actor = actor.substring(0, actor.length() - 2);
            }
        }
        return actor;
    }

    /**
     * @return 1 for movies, 2 for series and episodes, 3 for anything else
     */
    public int getMediaType() {
        if ("movie".equalsIgnoreCase(type)) {
            return 1;
        } else if ("series".equalsIgnoreCase(type)
                || "episode".equalsIgnoreCase(type)) {
            return 2;
        } else {
            return 3;
        }
    }

}
