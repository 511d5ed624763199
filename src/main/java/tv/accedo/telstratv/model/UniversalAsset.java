/*
 * Holds one asset parsed from JSON by Gson and passes it between Android components as a
 * Parcelable. Most string getters turn null into an empty string, and some reformat values for
 * display, such as classification codes and the genre list. Schedule times and the triplet id come
 * only from the first provider: its video availability is used first, then the first entry of its
 * series availability. Lookups over providers, seasons and images return the first match, or null
 * or an empty string when nothing matches.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Pojo for the asset API
 */
public class UniversalAsset implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("descriptionLong")
    private String descriptionLong;
    @SerializedName("id")
    private String id;
    @SerializedName("tmsId")
    private String tmsId;
    @SerializedName("assetType")
    private String assetType;
    @SerializedName("duration")
    private int duration;
    @SerializedName("releaseYear")
    private int releaseYear;
    @SerializedName("classification")
    private String classifications;
    @SerializedName("genres")
    private List<String> genres;
    @SerializedName("images")
    private List<UniversalAssetImage> images;
    @SerializedName("providers")
    private List<UniversalAssetProvider> providers;
    @SerializedName("people")
    private List<People> castList;
    @SerializedName("seasonAttributes")
    private List<SeasonAttribute> seasonAttributeList;
    @SerializedName("awards")
    private List<Award> awardList;
    /**
     * No getter reads this field here, but it still goes through writeToParcel and the Parcel
     * constructor.
     */
    @SerializedName("watchedDuration")
    private int watchedDuration;
    @SerializedName("criticsScore")
    private int criticsScore;
    @SerializedName("criticsRating")
    private String criticsRating;
    @SerializedName("audienceScore")
    private int audienceScore;
    @SerializedName("audienceRating")
    private String audienceRating;
    @SerializedName("reviews")
    private List<Review> reviews;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDescription() {
        return descriptionLong == null ? "" : descriptionLong;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getTmsId() {
        return tmsId == null ? "" : tmsId;
    }

    public String getAssetType() {
        return assetType == null ? "" : assetType;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Zero, which is also what an absent JSON field leaves, or any negative year gives an empty
     * string. For example, 2019 gives "2019".
     */
    public String getYear() {
        return releaseYear <= 0 ? "" : String.valueOf(releaseYear);
    }

    /**
     * Maps two rating codes to display text: "MA_15" gives "MA 15+" and "R_18" gives "R 18+". Null
     * or empty gives "", and any other code is returned unchanged.
     */
    public String getClassification() {
        if (TextUtils.isEmpty(classifications))
            return "";
        else if (classifications.equals("MA_15")) {
            return "MA 15+";
        } else if (classifications.equals("R_18")) {
            return "R 18+";
        } else
            return classifications;
    }

    /**
     * Joins the genres with a comma and a space, so ["Drama", "Comedy"] gives "Drama, Comedy". A
     * null or empty list gives "".
     */
    public String getGenres() {
        if (genres != null && !genres.isEmpty()) {
            return TextUtils.join(", ", genres);
        } else
            return "";
    }

    /**
     * Unlike getGenres, this reports an empty list as null, so callers must check for null but
     * never get an empty list.
     */
    public List<String> getGenreList() {
        if (genres != null && !genres.isEmpty()) {
            return genres;
        } else
            return null;
    }

    public List<UniversalAssetImage> getImages() {
        return images;
    }

    public List<UniversalAssetProvider> getProviders() {
        return providers;
    }

    /**
     * Returns the first provider whose name matches "Telstra" (ignoring case), or null if there is none.
     */
    public UniversalAssetProvider getTelstraProvider() {
        UniversalAssetProvider telstraProvider = null;
        if (providers != null) {
            for (UniversalAssetProvider provider : providers) {
                // Because the constant is the receiver, a provider with a null name simply fails
                // to match instead of throwing.
                if ("Telstra".equalsIgnoreCase(provider.getName())) {
                    telstraProvider = provider;
                    break;
                }
            }
        }
        return telstraProvider;
    }

    /**
     * The match ignores case, so "MOVIE" and "movie" both count; a null type is never a movie.
     * isSeries works the same way.
     */
    public boolean isMovie() {
        return assetType != null && ("movie".equalsIgnoreCase(assetType));
    }

    public boolean isSeries() {
        return assetType != null && ("series".equalsIgnoreCase(assetType));
    }

    public String getCriticsRating() {
        return criticsRating;
    }

    public String getAudienceRating() {
        return audienceRating;
    }

    public int getCriticsScore() {
        return criticsScore;
    }

    public int getAudienceScore() {
        return audienceScore;
    }


    /**
     * Only the first provider is checked. Its video availability start time is returned if
     * present; otherwise the start time of its first series availability entry is used. A null or
     * empty provider list throws inside the try, and like a provider with neither availability,
     * that gives 0.
     */
    public long getProgramStartTime() {
        try {
            UniversalAssetProvider provider = this.getProviders().get(0);
            if (provider.getVideoAvailability() != null) {
                return provider.getVideoAvailability().getStartTime();
            } else if (provider.getSeriesAvailability() != null && !provider.getSeriesAvailability().isEmpty()) {
                return provider.getSeriesAvailability().get(0).getSeriesStartTime();
            }
        } catch (Exception e) {
            // If fail give default
        }
        return 0;
    }

    /**
     * Uses the same order as getProgramStartTime but returns end times, giving 0 when nothing
     * applies.
     */
    public long getProgramEndTime() {
        try {
            UniversalAssetProvider provider = this.getProviders().get(0);

            if (provider.getVideoAvailability() != null) {
                return provider.getVideoAvailability().getEndTime();
            } else if (provider.getSeriesAvailability() != null && !provider.getSeriesAvailability().isEmpty()) {
                return provider.getSeriesAvailability().get(0).getSeriesEndTime();
            }
        } catch (Exception e) {
            // If fail give default
        }
        return 0;
    }

    public List<People> getCastList() {
        return castList;
    }

    public List<SeasonAttribute> getSeasonAttributeList() {
        return seasonAttributeList;
    }

    /**
     * Uses the same first-provider, video-then-series order as the time getters. It starts as ""
     * so that a missing provider list, or a provider with neither availability, leaves an empty
     * string.
     */
    public String getTripletId() {
        String tripletId = "";
        try {
            UniversalAssetProvider provider = this.getProviders().get(0);
            if (provider.getVideoAvailability() != null) {
                tripletId = provider.getVideoAvailability().getTriplet();
            } else if (provider.getSeriesAvailability() != null && !provider.getSeriesAvailability().isEmpty()) {
                tripletId = provider.getSeriesAvailability().get(0).getSeriesTriplet();
            }
        } catch (Exception e) {
            // If fail give default
        }
        return tripletId;
    }

    public List<Award> getAwardList() {
        return awardList;
    }

    /**
     * Parcelable
     */

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly. A new
        // field must go in at the same position in both places, or every later value is read into
        // the wrong field.
        dest.writeString(this.title);
        dest.writeString(this.descriptionLong);
        dest.writeString(this.id);
        dest.writeString(this.tmsId);
        dest.writeString(this.assetType);
        dest.writeInt(this.duration);
        dest.writeInt(this.releaseYear);
        dest.writeString(this.classifications);
        dest.writeStringList(this.genres);
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.providers);
        dest.writeTypedList(this.castList);
        dest.writeTypedList(this.seasonAttributeList);
        dest.writeTypedList(this.awardList);
        dest.writeInt(this.watchedDuration);
        dest.writeInt(this.criticsScore);
        dest.writeString(this.criticsRating);
        dest.writeInt(this.audienceScore);
        dest.writeString(this.audienceRating);
        dest.writeTypedList(this.reviews);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Each typed list is rebuilt with the
     * CREATOR of its element type.
     */
    protected UniversalAsset(Parcel in) {
        this.title = in.readString();
        this.descriptionLong = in.readString();
        this.id = in.readString();
        this.tmsId = in.readString();
        this.assetType = in.readString();
        this.duration = in.readInt();
        this.releaseYear = in.readInt();
        this.classifications = in.readString();
        this.genres = in.createStringArrayList();
        this.images = in.createTypedArrayList(UniversalAssetImage.CREATOR);
        this.providers = in.createTypedArrayList(UniversalAssetProvider.CREATOR);
        this.castList = in.createTypedArrayList(People.CREATOR);
        this.seasonAttributeList = in.createTypedArrayList(SeasonAttribute.CREATOR);
        this.awardList = in.createTypedArrayList(Award.CREATOR);
        this.watchedDuration = in.readInt();
        this.criticsScore = in.readInt();
        this.criticsRating = in.readString();
        this.audienceScore = in.readInt();
        this.audienceRating = in.readString();
        this.reviews = in.createTypedArrayList(Review.CREATOR);
    }

    /**
     * Returns the first season whose number equals seasonNumber, or null when no season matches or
     * the list is null or empty.
     */
    public SeasonAttribute findSeasonAttribute(int seasonNumber) {
        SeasonAttribute seasonAttribute = null;
        if (seasonAttributeList != null && seasonAttributeList.size() > 0) {
            for (SeasonAttribute season : seasonAttributeList) {
                if (season.getSeasonNumber() == seasonNumber) {
                    seasonAttribute = season;
                    break;
                }
            }
        }
        return seasonAttribute;
    }

    /**
     * Finds and returns the 16:9 Key Art image URL for this asset, else returns an empty string
     */
    public String getAssetKeyartImageUrl_16by9() {
        String url = "";

        if (images != null) {
            for (UniversalAssetImage applicableImage : images) {
                // An image qualifies when its type string contains "key" in any case, as
                // classified by UniversalAssetImage.getImageType, and its ratio text equals "16:9"
                // ignoring case. getAspectRatio never returns null, so this comparison cannot
                // throw.
                if (applicableImage.getImageType() == UniversalAssetImage.ImageType.KEY_ART && applicableImage.getAspectRatio().equalsIgnoreCase("16:9")) {
                    //Found a applicable image
                    url = applicableImage.getUrl();
                    break;
                }
            }
        }

        return url;
    }

    /**
     * Android reads this static CREATOR field to rebuild instances from a Parcel. newArray lets it
     * create typed arrays of this class.
     */
    public static final Creator<UniversalAsset> CREATOR = new Creator<UniversalAsset>() {
        @Override
        public UniversalAsset createFromParcel(Parcel source) {
            return new UniversalAsset(source);
        }

        @Override
        public UniversalAsset[] newArray(int size) {
            return new UniversalAsset[size];
        }
    };
}
