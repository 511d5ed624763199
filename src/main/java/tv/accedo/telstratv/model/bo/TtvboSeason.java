/*
 * Models one season with its episodes, images and purchase availabilities as plain public fields
 * filled by deserialization. Its helpers choose which availability to promote or offer as an
 * alternative, find the lowest parsable price, pick an image URL, and look up an episode by
 * number.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import tv.accedo.telstratv.model.PurchaseOptionViewObject;

public class TtvboSeason implements Serializable {
	public String id;
	public String title;
	public String descriptionShort;
	public String descriptionLong;
	public String type;
	public String lut;
	public int seasonNumber;
	public String rating;
	public String releaseYear;
	public List<TtvboImage> images;
	public List<TtvboEpisode> episodes;
	public List<TtvboEpisodeVideoInfo> videos;
	public List<TtvboAvailability> availability;

	public TtvboSeason() {
	}

	/**
	 * Returns the HD offer if there is one and it is not entitled yet; without an HD offer,
	 * the SD offer if it is not entitled yet.
	 *
	 * @return promoted season availability, or null
	 */
	public TtvboAvailability getPromotedSeasonAvailability() {
		TtvboAvailability hdAvailability = null;
		TtvboAvailability sdAvailability = null;
		if (availability != null) {
			for (TtvboAvailability av : availability) {
				// Later entries of the same rendition overwrite earlier ones, so the last HD and
				// the last SD entries are the ones considered.
				if ("hd".equalsIgnoreCase(av.renditionType)) {
					hdAvailability = av;
				} else if ("sd".equalsIgnoreCase(av.renditionType)) {
					sdAvailability = av;
				}
			}
		}

		// An HD entry, once present, decides alone: if it is entitled the result is null even when
		// SD is not entitled.
		if (hdAvailability != null) {
			return !hdAvailability.isEntitled ? hdAvailability : null;
		} else {
			return sdAvailability != null ? !sdAvailability.isEntitled ? sdAvailability : null : null;
		}
	}

	/**
	 * This method helps to get the lowest price of season
	 *
	 * @return String
	 */
	public String getLowestPriceOfSeason() {
		// Starts at Float.MAX_VALUE so the first parsable price replaces it. Prices are compared
		// as BigDecimal values, so "9.5" ranks below "10.00". An entry whose price cannot be read
		// or parsed is skipped. The method returns the original price string, e.g. "3.99" out of
		// "4.99" and "3.99", or "" when nothing parsed.
		BigDecimal lowestPrice = new BigDecimal(Float.MAX_VALUE);
		String finalPrice = "";
		if (availability != null) {
			for (TtvboAvailability avlbl : availability) {
				try {
					BigDecimal avlblTypePrice = new BigDecimal(avlbl.getAssetPrice());
					if (avlblTypePrice.compareTo(lowestPrice) < 0) {
						lowestPrice = avlblTypePrice;
						try {
							finalPrice = avlbl.getAssetPrice();
						} catch (Exception ignored) {

						}
					}
				} catch (Exception ignored) {

				}
			}
		}
		return finalPrice;
	}

	// offers the SD option as an alternative when both HD and SD are not entitled yet
	public PurchaseOptionViewObject getAlternativeSeasonAvailability() {
		TtvboAvailability hdAvailability = null;
		TtvboAvailability sdAvailability = null;
		if (availability != null) {
			for (TtvboAvailability av : availability) {
				// Only entries that are not yet entitled are recorded, with the last match of each
				// rendition winning.
				if ("hd".equalsIgnoreCase(av.renditionType) && !av.isEntitled) {
					hdAvailability = av;
				} else if ("sd".equalsIgnoreCase(av.renditionType) && !av.isEntitled) {
					sdAvailability = av;
				}
			}
		}

		// An alternative exists only when both HD and SD are unentitled; the SD entry is then
		// wrapped as the option.
		boolean shouldShowAlternate = hdAvailability != null && sdAvailability != null;
		return shouldShowAlternate ? new PurchaseOptionViewObject(sdAvailability) :
				null;
	}


	/**
	 * Returns the first image of type "slick" (any case), whose url may be null, or "" when there
	 * is no list or no match.
	 */
	public String getSlickImage() {
		if (images == null) return "";
		for (TtvboImage image : images) {
			if ("slick".equalsIgnoreCase(image.type)) {
				return image.url;
			}
		}
		return "";
	}

	/**
	 * KEYART is preferred over SLICK, and the last match of each type wins; the result is null
	 * when neither type is present.
	 */
	public String getProperImage() {
		String slickUrl = null;
		String keyArtUrl = null;
		if (images != null) {
			for (TtvboImage image : images) {
				if ("SLICK".equalsIgnoreCase(image.type)) {
					slickUrl = image.url;
				} else if ("KEYART".equalsIgnoreCase(image.type)) {
					keyArtUrl = image.url;
				}
			}
		}
		return keyArtUrl != null ? keyArtUrl : slickUrl;
	}

	/**
	 * Returns the first episode with that number, or null when there is none or the list is null.
	 */
	public TtvboEpisode getSelectedEpisode(int selectedEpisodeNumber) {
		if (episodes != null) {
			for (TtvboEpisode episodeSelf : episodes) {
				if (episodeSelf.episodeNumber == selectedEpisodeNumber) {
					return episodeSelf;
				}
			}
		}
		return null;
	}
}
