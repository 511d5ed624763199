/*
 * Wraps one purchase info so callers can get its slick image URL and a map from season number to
 * season id.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class TvPurchaseItem {
	private TtvboPurchaseInfo info;

	public TvPurchaseItem(TtvboPurchaseInfo info) {
		this.info = info;
	}

	public TtvboPurchaseInfo getInfo() {
		return info;
	}

	public void setInfo(TtvboPurchaseInfo info) {
		this.info = info;
	}

	public String getSlickImageUrl() {
		if (info != null) {
			return info.getImageUrlBy("slick");
		}
		return "";
	}

	/**
	 * The reversed comparator makes iteration yield the highest season first, so seasons 1, 3, 2
	 * come out as 3, 2, 1. A repeated season number keeps the last id put. The intersection cast
	 * makes the comparator serializable.
	 */
	public Map<Integer, String> getSeasonNumberToIdMap() {
		// seasons in descending order
		Map<Integer, String> ids = new TreeMap<Integer, String>(
				(Comparator<Integer> & Serializable) (obj1, obj2) -> obj2.compareTo(obj1));
		if (info == null || info.getSeasons() == null) {
			return ids;
		}
		for(TtvboLibrarySeason season:info.getSeasons()) {
			ids.put(season.seasonNumber, season.id);
		}
		return ids;
	}

}
