/*
 * Holds one purchased title's metadata as Gson maps it from JSON, and carries it between Android
 * components as a Parcelable. Getters expose the fields, a few with defaults for missing values.
 * Helper methods derive display values: a comma-separated actor list, a numeric media type, an
 * image URL picked by type, and whether a rendition is restricted on Android. writeToParcel and
 * the Parcel constructor must handle the fields in the same order with matching write and read
 * calls, or every field after a mismatch is read wrongly.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import tv.accedo.telstratv.model.PlaybackRestrictionInfo;

public class TtvboPurchaseInfo implements Parcelable {
	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("tmsId")
	private String tmsId;

	@Expose
	@SerializedName("type")
	private String type;

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("altTitle")
	private String altTitle;

	/**
	 * Boxed so that a duration absent from the JSON stays null rather than 0; getDuration maps
	 * null to 0.
	 */
	@Expose
	@SerializedName("duration")
	private Long duration;

	@Expose
	@SerializedName("provider")
	private String provider;

	@Expose
	@SerializedName("country")
	private String country;

	@Expose
	@SerializedName("criticsScore")
	private Integer criticsScore;

	@Expose
	@SerializedName("audienceScore")
	private Integer audienceScore;

	@Expose
	@SerializedName("consumerAdvice")
	private List<String> consumerAdvice = null;

	@Expose
	@SerializedName("descriptionShort")
	private String shortSynopsis;

	@Expose
	@SerializedName("descriptionLong")
	private String longSynopsis;

	@Expose
	@SerializedName("people")
	private List<TtvboPeople> actors = null;

	@Expose
	@SerializedName("images")
	private List<TtvboImage> ttvboImages;

	@Expose
	@SerializedName("availability")
	private List<TtvboAvailability> availabilities;

	/**
	 * Primitive, so it is false when the JSON omits the key.
	 */
	@Expose
	@SerializedName("deviceViewingRestricted")
	private boolean deviceViewingRestricted;

	@Expose
	@SerializedName("rating")
	private String rating;

	/**
	 * Primitive, so it is 0 when the JSON omits the key.
	 */
	@Expose
	@SerializedName("numberOfSeasons")
	private int numberOfSeasons;

	@Expose
	@SerializedName("seasons")
	private List<TtvboLibrarySeason> seasons;

	public TtvboPurchaseInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTmsId() {
		return tmsId;
	}

	public void setTmsId(String tmsId) {
		this.tmsId = tmsId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returning a primitive long here would throw a NullPointerException on unboxing a null
	 * duration, hence the explicit 0 default.
	 */
	public long getDuration() {
		return duration==null?0:duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Integer getCriticsScore() {
		return criticsScore;
	}

	public void setCriticsScore(Integer criticsScore) {
		this.criticsScore = criticsScore;
	}

	public Integer getAudienceScore() {
		return audienceScore;
	}

	public void setAudienceScore(Integer audienceScore) {
		this.audienceScore = audienceScore;
	}

	public List<String> getConsumerAdvice() {
		return consumerAdvice;
	}

	public void setConsumerAdvice(List<String> consumerAdvice) {
		this.consumerAdvice = consumerAdvice;
	}

	public String getAltTitle() {
		return altTitle;
	}

	public int getNumberOfSeasons() {
		return numberOfSeasons;
	}

	public List<TtvboLibrarySeason> getSeasons() {
		return seasons;
	}

	public String getShortSynopsis() {
		return shortSynopsis;
	}

	public void setShortSynopsis(String shortSynopsis) {
		this.shortSynopsis = shortSynopsis;
	}

	public String getLongSynopsis() {
		return longSynopsis;
	}

	public void setLongSynopsis(String longSynopsis) {
		this.longSynopsis = longSynopsis;
	}

	public List<TtvboPeople> getActors() {
		return actors;
	}

	public void setActors(List<TtvboPeople> actors) {
		this.actors = actors;
	}

	public List<TtvboImage> getTtvboImages() {
		return ttvboImages;
	}

	public void setTtvboImages(List<TtvboImage> ttvboImages) {
		this.ttvboImages = ttvboImages;
	}

	public boolean isDeviceViewingRestricted() {
		return deviceViewingRestricted;
	}

	public List<TtvboAvailability> getAvailabilities() {
		return availabilities;
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * writeValue stores a type tag before each value, so null Strings, Longs and Integers come
	 * back as null; writeTypedList and writeStringList write a null list as a marker that the
	 * create calls turn back into null.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.id);
		dest.writeValue(this.tmsId);
		dest.writeValue(this.type);
		dest.writeValue(this.title);
		dest.writeValue(this.altTitle);
		dest.writeValue(this.duration);
		dest.writeValue(this.provider);
		dest.writeValue(this.country);
		dest.writeValue(this.criticsScore);
		dest.writeValue(this.audienceScore);
		dest.writeStringList(this.consumerAdvice);
		dest.writeValue(this.shortSynopsis);
		dest.writeValue(this.longSynopsis);
		dest.writeTypedList(this.actors);
		dest.writeTypedList(this.ttvboImages);
		dest.writeTypedList(this.availabilities);
		// The boolean is stored as one byte, 1 for true; the constructor treats any nonzero byte
		// as true.
		dest.writeByte(this.deviceViewingRestricted ? (byte) 1 : (byte) 0);
		dest.writeString(this.rating);
		dest.writeInt(this.numberOfSeasons);
		dest.writeTypedList(this.seasons);
		// restrictionInfo is written last, and the constructor must likewise read it last.
		dest.writeTypedList(this.restrictionInfo);
	}

	/**
	 * Each read here mirrors one write in writeToParcel, in the same position and with the
	 * matching call (readValue for writeValue, readString for writeString, and so on).
	 */
	protected TtvboPurchaseInfo(Parcel in) {
		this.id = (String) in.readValue(String.class.getClassLoader());
		this.tmsId = (String) in.readValue(String.class.getClassLoader());
		this.type = (String) in.readValue(String.class.getClassLoader());
		this.title = (String) in.readValue(String.class.getClassLoader());
		this.altTitle = (String) in.readValue(String.class.getClassLoader());
		this.duration = (Long) in.readValue(Long.class.getClassLoader());
		this.provider = (String) in.readValue(String.class.getClassLoader());
		this.country = (String) in.readValue(String.class.getClassLoader());
		this.criticsScore = (Integer) in.readValue(Integer.class.getClassLoader());
		this.audienceScore = (Integer) in.readValue(Integer.class.getClassLoader());
		this.consumerAdvice = in.createStringArrayList();
		this.shortSynopsis = (String) in.readValue(String.class.getClassLoader());
		this.longSynopsis = (String) in.readValue(String.class.getClassLoader());
		this.actors = in.createTypedArrayList(TtvboPeople.CREATOR);
		this.ttvboImages = in.createTypedArrayList(TtvboImage.CREATOR);
		this.availabilities = in.createTypedArrayList(TtvboAvailability.CREATOR);
		this.deviceViewingRestricted = in.readByte() != 0;
		this.rating = in.readString();
		this.numberOfSeasons = in.readInt();
		this.seasons = in.createTypedArrayList(TtvboLibrarySeason.CREATOR);
		this.restrictionInfo = in.createTypedArrayList(PlaybackRestrictionInfo.CREATOR);
	}

	/**
	 * Android uses this Creator to rebuild instances from a Parcel and to allocate typed arrays of
	 * them.
	 */
	public static final Parcelable.Creator<TtvboPurchaseInfo> CREATOR = new Parcelable.Creator<TtvboPurchaseInfo>() {
		@Override public TtvboPurchaseInfo createFromParcel(Parcel source) {
			return new TtvboPurchaseInfo(source);
		}

		@Override public TtvboPurchaseInfo[] newArray(int size) {
			return new TtvboPurchaseInfo[size];
		}
	};

	/**
	 * Per-rendition restriction entries, read from the JSON key deviceViewingRestrictions.
	 */
	@SerializedName("deviceViewingRestrictions")
	private List<PlaybackRestrictionInfo> restrictionInfo;

	/**
	 * The first entry whose rendition matches case-insensitively decides the result, so "HD"
	 * matches an entry with "hd". A null list or no match gives false. rendition must not be null,
	 * since equalsIgnoreCase is called on it.
	 */
	public boolean isRenditionRestricted(String rendition) {
		if (restrictionInfo != null) {
			for (PlaybackRestrictionInfo info : restrictionInfo) {
				if (rendition.equalsIgnoreCase(info.getRendition()))
					return info.isAndroidRestricted();
			}
		}
		return false;
	}

	/**
	 * False for an empty id or an id not in the map. Otherwise true unless endTimestamp is
	 * positive and not later than now, so an endTimestamp of 0 or less counts as never expiring.
	 * For example, endTimestamp 1000 with the clock at 2000 gives false.
	 */
	private boolean isAssetEntitled(String assetId, Map<String, Entitlement> entitledPackageMap) {
		return (TextUtils.isEmpty(assetId) || !entitledPackageMap.containsKey(assetId)) ? false :
				!(entitledPackageMap.get(assetId).endTimestamp > 0 &&
						entitledPackageMap.get(assetId).endTimestamp <= System.currentTimeMillis());
	}

	/**
	 * Keeps whichever of the two purchases expires later by getExpiryTime. A tie keeps result, and
	 * a null result yields nextPurchase. Non-entitled offers rank at -1, so any entitled offer
	 * beats them.
	 */
	private LibraryConsume findConsume(LibraryConsume nextPurchase, LibraryConsume result,
									   Map<String, Entitlement> entitledPackageMap) {

		long nextPut = getExpiryTime(nextPurchase.getOfferId(), entitledPackageMap);
		if (result != null) {
			return nextPut > getExpiryTime(result.getOfferId(), entitledPackageMap) ? nextPurchase : result;
		} else {
			return nextPurchase;
		}
	}

	/**
	 * -1 for an id that is not entitled; otherwise the entitlement's endTimestamp, which may be 0
	 * or less for one without an end.
	 */
	private long getExpiryTime(String id, Map<String, Entitlement> entitledPackageMap) {
		return isAssetEntitled(id, entitledPackageMap) ? entitledPackageMap.get(id).endTimestamp : -1;
	}

	/**
	 * Each displayName is appended with a trailing ", ", and the last separator is cut off: names
	 * A and B give "A, B". A null or empty list gives "".
	 */
	public String getActorString() {
		String actors = "";
		if (this.actors != null) {
			for (TtvboPeople people : this.actors) {
				actors += people.displayName + ", ";
			}
		}
		return actors.endsWith(", ") ? actors.substring(0, actors.length() - 2) : actors;
	}

	/**
	 * Case-insensitive: "Movie" gives 1, "SERIES" gives 2, and any other value, including a null
	 * type, gives 3.
	 */
	public int getMediaType() {
		if ("movie".equalsIgnoreCase(type)) {
			return 1;
		} else if ("series".equalsIgnoreCase(type)) {
			return 2;
		} else {
			return 3;
		}
	}

	/**
	 * Substitutes "" for a null rating so callers can use the result directly as text.
	 */
	public String getClassification() {
		return rating == null ? "" : rating;
	}

	/**
	 * Returns the url of the first image whose type matches case-insensitively, which may itself
	 * be null. Returns "" when the list is null or nothing matches. type must not be null.
	 */
	public String getImageUrlBy(String type) {
		if (ttvboImages != null) {
			for (TtvboImage image : ttvboImages) {
				if (type.equalsIgnoreCase(image.type)) {
					return image.url;
				}
			}
		}
		return "";
	}
}
