/*
 * Wraps a movie's purchase information with a type tag and picks which of its availabilities to
 * use. The playback and rental-end getters both go through that choice, so both describe the
 * availability it picks.
 */
package tv.accedo.telstratv.model.bo;

import java.util.ArrayList;
import java.util.List;

public class MoviePurchaseItem {
    private String type;

    private TtvboPurchaseInfo info;
    public MoviePurchaseItem(String type, TtvboPurchaseInfo info) {
        this.type = type;
        this.info = info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TtvboPurchaseInfo getInfo() {
        return info;
    }

    /**
     * Scans entitled availabilities in order, and the first HD one whose rendition is not
     * restricted wins at once. Other unrestricted ones are pushed to the front of a fallback list
     * and restricted ones are appended, so the fallback head is the last unrestricted non-HD entry
     * seen, else the first restricted one. Example: an entitled SD, then a restricted HD, then SD2
     * builds [SD2, SD, HD] and returns SD2. Returns null when info or its availabilities are
     * missing or nothing is entitled.
     */
    public TtvboAvailability findBestAvailability() {
        if (info != null && info.getAvailabilities() != null) {
            List<TtvboAvailability> audios = new ArrayList<TtvboAvailability>();

            for (TtvboAvailability av : info.getAvailabilities()) {
                if (av.isEntitled) {
                    if ("HD".equalsIgnoreCase(av.renditionType)) {
                        if (info.isRenditionRestricted(av.renditionType))
                            audios.add(av);
                        else
                            return av;
                    } else {
                        if (info.isRenditionRestricted(av.renditionType))
                            audios.add(av);
                        else
                            audios.add(0, av);
                    }
                }
            }

            if (!audios.isEmpty())
                return audios.get(0);
        }

        return null;
    }

    public boolean playbackStarted(){
        TtvboAvailability availability = findBestAvailability();
        if (availability!=null){
            return availability.playbackStarted;
        }
        return false;
    }

    public Long getRentalEndDateTime(){
        TtvboAvailability availability = findBestAvailability();
        if (availability!=null){
            return availability.rentalEndDateTime;
        }
        return null;
    }
}
