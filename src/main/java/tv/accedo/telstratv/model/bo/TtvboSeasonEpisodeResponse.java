/*
 * Wraps a seasons response of which only the first season is read. Both accessors return a
 * sentinel, -1 or null, when the list is null or empty.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;
import java.util.List;

public class TtvboSeasonEpisodeResponse implements Serializable {

	public List<TtvboSeason> seasons;

	public TtvboSeasonEpisodeResponse() {
	}

	public int getSeasonNumber() {
		if (seasons != null && !seasons.isEmpty()) {
			return seasons.get(0).seasonNumber;
		}
		return -1;
	}

	public TtvboSeason getTtvboSeason() {
		if (seasons != null && !seasons.isEmpty()) return seasons.get(0);
		return null;
	}
}
