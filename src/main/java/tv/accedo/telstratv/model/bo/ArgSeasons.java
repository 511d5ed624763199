/*
 * Carries a map from season number to season ID, the selected season number and a my-library flag;
 * an ID lookup returns null when no map is set.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;
import java.util.Map;

public class ArgSeasons implements Serializable {
    public Map<Integer, String> seasonNumberIdMap;
    public int selectedSeasonNumber;
    public boolean fromMylibrary = false;

    public String getSelectedSeasonId(int seasonNumber) {
        if (seasonNumberIdMap != null) {
            return seasonNumberIdMap.get(seasonNumber);
        }
        return null;
    }
}
