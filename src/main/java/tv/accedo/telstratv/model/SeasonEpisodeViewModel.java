/*
 * Keeps the season from each season-episode response, keyed by season number, so one season's
 * details can be looked up after responses are added in any order.
 */
package tv.accedo.telstratv.model;

import java.util.TreeMap;

import tv.accedo.telstratv.model.bo.TtvboSeason;
import tv.accedo.telstratv.model.bo.TtvboSeasonEpisodeResponse;

public class SeasonEpisodeViewModel {
  private TreeMap<Integer, TtvboSeason> seasonNumEpisodeMap;

  public SeasonEpisodeViewModel() {
    // The reversed comparator orders keys descending, so seasons 1, 3, 2 iterate as 3, 2, 1.
    seasonNumEpisodeMap = new TreeMap<>((lhs, rhs) -> rhs.compareTo(lhs));
  }

  public void addSeasonEpisodeResposne(TtvboSeasonEpisodeResponse seasonEpisodeResponse) {
    int index = seasonEpisodeResponse.getSeasonNumber();
    if ( index >= 0 ) {
      seasonNumEpisodeMap.put(index, seasonEpisodeResponse.getTtvboSeason());
    }
  }

  public TtvboSeason getSeasonInfoBySeasonNumber(int seasonNumber) {
    return seasonNumEpisodeMap.get(seasonNumber);
  }
}
