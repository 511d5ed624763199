/*
 * Gson-mapped description of one content provider for an asset, holding its name, logos,
 * deeplinks, trailer and lists of Availability purchase or viewing options, and passable between
 * Android components as a Parcelable. Most queries pick one entry from these lists: the first
 * video availability, the first deeplink, the first 4:3 image, or the lowest numeric starting
 * price. checkRestrictions is the only method here that changes state. For the one provider name
 * that isTelstraProvider matches, it copies device viewing restrictions onto the video
 * availabilities' restrictedPlayback flag, so it must run before code reads isRestrictedPlayback
 * or isHdRestricted. Availability nests further Availability lists for series, and both classes
 * write and read their parcels field by field in one fixed order.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.bo.AvailabilityWindow;
import tv.accedo.telstratv.model.bo.PurchaseOptionImpl;
import tv.accedo.telstratv.model.bo.Renditions;
import tv.accedo.telstratv.util.GenUtils;

/**
 * This is the model class which represent the Universal Asset Provider
 */

public class UniversalAssetProvider implements Parcelable {

    @SerializedName("logo")
    private String logo;

    @SerializedName("name")
    private String name;

    @SerializedName("videoAvailability")
    private List<Availability> videoAvailability;

    @SerializedName("seriesAvailability")
    private List<Availability> seriesAvailability;

    @SerializedName("deeplinks")
    private ArrayList<UniversalAssetDeeplink> deeplinks;

    @SerializedName("images")
    private ArrayList<ProviderLogoImage> images;

    @SerializedName("providerIssuedAssetId")
    private String providerIssuedAssetId;

    @SerializedName("renditions")
    private Renditions renditions;

    @SerializedName("inWishlist")
    private boolean isWishlist;

    @SerializedName("trailer")
    private Trailer trailer;

    @SerializedName("isOfferAvailable")
    private boolean isOfferAvailable;

    @SerializedName("deviceViewingRestricted")
    private boolean deviceViewingRestricted;

    /**
     * Read only through getRestrictedRenditions, and only when deviceViewingRestricted is true.
     */
    @SerializedName("deviceViewingRestrictions")
    private List<PlaybackRestrictionInfo> restrictionInfo;

    /**
     * Builds a new list on each call, so the result is never null. It holds the rendition of every
     * restriction entry flagged for Android, but only when deviceViewingRestricted is set and the
     * restriction list exists; otherwise the list is empty. Duplicates are kept, which does not
     * affect the contains check in checkRestrictions.
     */
    public List<String> getRestrictedRenditions() {
        List<String > restrictedRenditions = new ArrayList<>();
        if (deviceViewingRestricted && restrictionInfo != null) {
            // The loop variable shadows the field of the same name, so inside the loop
            // restrictionInfo means the single entry.
            for (PlaybackRestrictionInfo restrictionInfo : restrictionInfo) {
                if (restrictionInfo.isAndroidRestricted()) {
                    restrictedRenditions.add(restrictionInfo.getRendition());
                }
            }
        }
        return restrictedRenditions;
    }

    public String getLogo() {
        return logo != null ? logo : "";
    }

    public String getName() {
        // A null name becomes "", so isTelstraProvider and other callers can compare without a
        // null check.
        return name != null ? name : "";
    }

    public String getProviderIssuedAssetId() {
        return providerIssuedAssetId;
    }

    /**
     * @return The Availablity of current Universal Asset Provider
     */
    public Availability getVideoAvailability() {
        // Only the first element is returned; a null or empty list gives null, so callers must
        // check the result.
        return (videoAvailability != null && !videoAvailability.isEmpty()) ? videoAvailability.get(0) : null;
    }

    public boolean isWishlist() {
        return isWishlist;
    }

    public Trailer getTrailer() {
        return trailer;
    }

    /**
     * @return true if at least one video availability is entitled
     */
    public boolean hasEntitlement() {
        // Returns true as soon as any entry is entitled; a null or empty list gives false.
        if (videoAvailability != null) {
            for (Availability builtAvailability : videoAvailability) {
                if (builtAvailability.isEntitled()) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<Availability> getVideoAvailabilityList() {
        return videoAvailability;
    }

    /**
     * @return Series availability list
     */
    public List<Availability> getSeriesAvailability() {
        return seriesAvailability;
    }

    /**
     * Get Deeplink of the season by season number
     *
     * @param seasonNumber
     * @return null if there are no deeplinks or none matches the season, otherwise the UniversalAssetDeeplink
     */
    public UniversalAssetDeeplink getDeeplinkBySeasonNumber(int seasonNumber) {
        if (deeplinks == null) {
            return null;
        }
        // The first deeplink with an equal season number wins, so later duplicates for the same
        // season are never returned.
        for (UniversalAssetDeeplink dl : deeplinks) {
            if (dl.getSeasonNumber() == seasonNumber) {
                return dl;
            }
        }
        return null;
    }

    /**
     * Get the Movie Deeplink from the videoProvider
     *
     * @return null if there are no deeplinks, otherwise the first UniversalAssetDeeplink
     */
    public UniversalAssetDeeplink getMovieDeeplink() {
        if (deeplinks != null && !deeplinks.isEmpty()) {
            // There is no season filter: the first deeplink is taken as the movie link whatever
            // its season number.
            return deeplinks.get(0);
        }
        return null;
    }

    /**
     * A provider named "Telstra" means it's telstra own content
     *
     * @return
     */
    public boolean isTelstraProvider() {
        // The comparison ignores case, and getName turns a missing name into "", so a null name
        // gives false.
        return "Telstra".equalsIgnoreCase(getName());
    }

    /**
     * Mutates the availabilities in place and only ever sets the flag to true, so calling it again
     * is harmless but never clears a restriction. Example: the restrictions give ["HD"] and the
     * availabilities have renditions "SD" and "HD"; only the HD entry gets restrictedPlayback
     * true. Nothing happens for other providers or when no rendition is restricted.
     */
    public void checkRestrictions() {
        if(isTelstraProvider()) {
            List<String> restrictedRenditions = getRestrictedRenditions();
            if (getVideoAvailabilityList() != null && !restrictedRenditions.isEmpty()) {
                for (Availability availability : getVideoAvailabilityList()) {
                    // List.contains matches exactly and is case-sensitive, so an availability
                    // rendition "hd" would not match a restricted "HD".
                    if(restrictedRenditions.contains(availability.getRendition())) {
                        availability.setRestrictedPlayback(true);
                    }
                }
            }
        }
    }

    /**
     * @return the url of the 4:3 provider logo, or an empty string if none
     */
    public String getSpringboardProviderLogo_4by3() {
        if (images != null) {
            for (ProviderLogoImage logoImage : images) {
                // Returns the url of the first image whose aspect ratio equals "4:3", ignoring
                // case; no images or no match gives "".
                if (logoImage.getAspectRatio().equalsIgnoreCase("4:3")) {
                    return logoImage.getUrl();
                }
            }
        }
        return "";
    }

    /**
     * @return isOfferAvailable
     */
    public boolean isOfferAvailable() {
        return isOfferAvailable;
    }

    /**
     * @return The minimum startingPrice of the current universal asset provider
     */
    public String getLowestStartPriceOfThisProvider() {
        // Float.MAX_VALUE is a starting ceiling above any realistic price, so the first parsable
        // price replaces it.
        BigDecimal cheapestPrice = new BigDecimal(Float.MAX_VALUE);
        String cheapestPriceString = "";

        if (videoAvailability != null) {
            for (Availability availability : videoAvailability) {
                try {
                    // A null or non-numeric startingPrice makes the BigDecimal constructor throw,
                    // and the catch skips that entry.
                    BigDecimal thisPrice = new BigDecimal(availability.getStartingPrice());
                    // Strict less-than keeps the first of equal prices. Example: "9.99", "abc",
                    // "4.99", "4.990" yields "4.99", because "abc" is skipped and "4.990" compares
                    // equal rather than lower.
                    if (thisPrice.compareTo(cheapestPrice) < 0) {
                        cheapestPrice = thisPrice;
                        // The original string is kept rather than the BigDecimal, so formatting
                        // such as trailing zeros comes back as received.
                        cheapestPriceString = availability.getStartingPrice();
                    }
                } catch (Exception exp) {
                    // Do Nothing.
                }
            }
        }

        // Returns "" when the list is null or empty, or when it holds no parsable price.
        return cheapestPriceString;
    }


    /**
     * This is predefined renditions data on asset level.
     *
     * @return
     */
    public Renditions getRenditions() {
        return renditions;
    }

    /**
     * Closed captions are only reported for the telstra provider.
     * @return
     */
    public boolean isClosedCaptionAvailable() {
        // Any other provider, or a missing renditions object, gives false without reading the
        // renditions.
        if(isTelstraProvider() && getRenditions() != null) {
            return getRenditions().getIsCC();
        } else {
            return false;
        }
    }

    /**
     * One way to get or watch the asset: price, rendition, time window, entitlement and viewing
     * progress. For a series entry the nested videoAvailability list holds further entries, and
     * getSeriesTriplet, getSeriesStartTime, getSeriesEndTime and getLcn read only its first
     * element. The same data is also exposed through the PurchaseOptionImpl methods at the end.
     */
    public static class Availability implements Parcelable, Serializable, PurchaseOptionImpl {

        @SerializedName("videoAvailability")
        private List<Availability> videoAvailability;

        @SerializedName("quality")
        private List<String> quality;

        @SerializedName("startingPrice")
        private String startingPrice;

        @SerializedName("availabilityType")
        private String availabilityType;

        @SerializedName("restrictedPlayback")
        private boolean restrictedPlayback;

        /**
         * Returns "HD" as soon as any quality equals HD (ignoring case); any other non-empty list
         * gives "SD", and a null or empty list gives "". Example: ["SD","HD"] gives "HD", and
         * ["4K"] gives "SD".
         */
        public String getQualityLable() {
            String qualityLabel = "";
            if(quality != null) {
                for(String c: quality) {
                    if ("HD".equalsIgnoreCase(c)) {
                        qualityLabel = "HD";
                        break;
                    } else {
                        qualityLabel = "SD";
                    }
                }
            }
            return qualityLabel;
        }

        public List<String> getQualities() {
            return quality;
        }

        public List<Availability> getVideoAvailability() {
            return videoAvailability;
        }

        /**
         * @return startingPrice of this build Availability
         */
        public String getStartingPrice() {
            return startingPrice;
        }

        public String getAvailabilityType() {
            // A missing value becomes "", so callers can compare without null checks.
            return availabilityType != null ? availabilityType : "";
        }

        @SerializedName("type")
        private String type;

        /**
         * @return the type string, or an empty string if absent
         */
        public String getType() {
            return type != null ? type : "";
        }

        @SerializedName("availabilityWindow")
        private AvailabilityWindow availabilityWindow;

        @SerializedName("availableFrom")
        private String availableFrom;

        @SerializedName("expiresAt")
        private String expiresAt;

        /**
         * Kept as the raw long from the JSON; no parsing is applied, unlike the string dates
         * availableFrom and expiresAt.
         */
        @SerializedName("rentalEndDateTime")
        private long rentalEndDateTime;

        public long getRentalEndDateTime() {
            return rentalEndDateTime;
        }

        @SerializedName("triplet")
        private String triplet;

        public String getTriplet() {
            return triplet != null ? triplet : "";
        }

        public String getSeriesTriplet() {
            // Reads the triplet of the first nested availability, falling back to "" when the list
            // is null or that triplet is absent.
            return (videoAvailability != null && videoAvailability.get(0).triplet != null) ? videoAvailability.get(0).triplet : "";
        }

        @SerializedName("lcn")
        private int lcn;

        /**
         * Parses availableFrom through GenUtils and returns Date.getTime, which is milliseconds
         * since the epoch. A missing value gives 0, and a ParseException goes to the caller.
         */
        public long getStartTime() throws ParseException {
            if (availableFrom != null) {
                return GenUtils.getDateFromUTCNoZ(availableFrom).getTime();
            } else {
                return 0;
            }
        }

        public long getSeriesStartTime() throws ParseException {
            // Same as getStartTime, but for the first nested availability.
            if (videoAvailability != null && videoAvailability.get(0).availableFrom != null) {
                return GenUtils.getDateFromUTCNoZ(videoAvailability.get(0).availableFrom).getTime();
            } else {
                return 0;
            }
        }

        @SerializedName("complete")
        private boolean complete;

        public boolean isComplete() {
            return complete;
        }

        @SerializedName("playbackStarted")
        private boolean playbackStarted;

        public boolean isPlaybackStarted() {
            return playbackStarted;
        }

        @SerializedName("watchedDuration")
        private long watchedDuration;

        public long getWatchedDuration() {
            return watchedDuration;
        }

        @SerializedName("rentalPeriod")
        private int rentalPeriod;

        public int getRentalPeriod() {
            return rentalPeriod;
        }

        @SerializedName("viewingWindow")
        private int viewingWindow;

        public int getViewingWindow() {
            return viewingWindow;
        }

        @SerializedName("seasonNumber")
        private int seasonNumber;

        @SerializedName("episodeNumber")
        private int episodeNumber;

        @SerializedName("numberOfEpisodesAvailable")
        private int episodeCount;

        @SerializedName("providerSeasonAssetId")
        private String providerSeasonAssetId;

        @SerializedName("hasLatest")
        private boolean hasLatest;

        @SerializedName("offerId")
        private String offerId;

        /**
         * Called by the outer checkRestrictions. The flag is also parcelled, so it survives being
         * passed between components.
         */
        public void setRestrictedPlayback(boolean restrictedPlayback) {
            this.restrictedPlayback = restrictedPlayback;
        }

        public boolean isHD() {
            // Compares the rendition ignoring case; a null rendition gives false.
            return "HD".equalsIgnoreCase(rendition);
        }

        public long getEndTime() throws ParseException {
            // Same pattern as getStartTime, applied to expiresAt: milliseconds since the epoch, or
            // 0 when absent.
            if (expiresAt != null) {
                return GenUtils.getDateFromUTCNoZ(expiresAt).getTime();
            } else {
                return 0;
            }
        }

        public long getSeriesEndTime() throws ParseException {
            if (videoAvailability != null && videoAvailability.get(0).expiresAt != null) {
                return GenUtils.getDateFromUTCNoZ(videoAvailability.get(0).expiresAt).getTime();
            } else {
                return 0;
            }
        }

        public String getOfferId() {
            return offerId;
        }

        public String getProviderSeasonAssetId() { return providerSeasonAssetId; }

        public int getSeasonNumber() {
            return seasonNumber;
        }

        public int getEpisodeNumber() {
            return episodeNumber;
        }

        public int getEpisodeCount() {
            return episodeCount;
        }

        public int getLcn() {
            // Returns the lcn of the first nested availability, not this entry's own lcn field; a
            // null or empty list gives 0.
            if (videoAvailability != null && !videoAvailability.isEmpty()) {
                return videoAvailability.get(0).lcn;
            } else {
                return 0;
            }
        }

        public boolean getHasLatest() {
            return hasLatest;
        }

        /**
         * Note. The rendition will be null if no rendition info
         **/

        @SerializedName("rendition")
        private String rendition;

        public String getRendition() {
            return rendition;
        }

        @SerializedName("embedCode")
        private String embedCode;

        public String getEmbedCode() {
            return embedCode;
        }

        @SerializedName("isEntitled")
        private boolean isEntitled;

        public boolean isEntitled() {
            return isEntitled;
        }

        public boolean isSeriesEntitled() {
            // True if any nested availability is entitled; this entry's own isEntitled is not
            // consulted.
            if (videoAvailability != null) {
                for (Availability builtAvailability : videoAvailability) {
                    if (builtAvailability.isEntitled()) {
                        return true;
                    }
                }
            }
            return false;
        }

        @SerializedName("price")
        private String price;

        public String getPrice() {
            return price;
        }

        public boolean isRestrictedPlayback() {
            return restrictedPlayback;
        }

        public int getImageResIdByRendition() {
            // Maps SD and HD (ignoring case) to drawables. Any other or null rendition gives 0,
            // which is never a valid Android resource id, so callers can test for it.
            if ("SD".equalsIgnoreCase(rendition)) {
                return R.drawable.ic_sd;
            } else if ("HD".equalsIgnoreCase(rendition)) {
                return R.drawable.ic_hd;
            }
            return 0;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel holds no field names, so this write order must match the
            // Availability(Parcel) read order exactly, and a new field goes at the same position
            // in both. Each boolean is written as one byte, 1 or 0.
            dest.writeStringList(this.quality);
            dest.writeString(this.startingPrice);
            dest.writeString(this.availabilityType);
            dest.writeString(this.type);
            dest.writeString(this.availableFrom);
            dest.writeString(this.expiresAt);
            dest.writeInt(this.seasonNumber);
            dest.writeInt(this.episodeNumber);
            dest.writeInt(this.episodeCount);
            dest.writeString(this.triplet);
            dest.writeInt(this.lcn);
            dest.writeByte(this.hasLatest ? (byte) 1 : (byte) 0);
            dest.writeString(this.offerId);
            dest.writeString(this.rendition);
            dest.writeString(this.embedCode);
            dest.writeByte(this.isEntitled ? (byte) 1 : (byte) 0);
            dest.writeString(this.price);
            dest.writeParcelable(this.availabilityWindow, flags);
            dest.writeByte(this.restrictedPlayback ? (byte) 1 : (byte) 0);
            dest.writeLong(this.rentalEndDateTime);
            dest.writeString(providerSeasonAssetId);
            // The nested list is written as a typed list, so each element goes through this same
            // method recursively.
            dest.writeTypedList(this.videoAvailability);
            dest.writeByte(this.playbackStarted ? (byte) 1 : (byte) 0);
            dest.writeByte(this.complete ? (byte) 1 : (byte) 0);
            dest.writeLong(this.watchedDuration);
            dest.writeInt(this.rentalPeriod);
            dest.writeInt(this.viewingWindow);
        }

        protected Availability(Parcel in) {
            // Reads in exactly the write order; a byte read back as nonzero becomes true.
            this.quality = in.createStringArrayList();
            this.startingPrice = in.readString();
            this.availabilityType = in.readString();
            this.type = in.readString();
            this.availableFrom = in.readString();
            this.expiresAt = in.readString();
            this.seasonNumber = in.readInt();
            this.episodeNumber = in.readInt();
            this.episodeCount = in.readInt();
            this.triplet = in.readString();
            this.lcn = in.readInt();
            this.hasLatest = in.readByte() != 0;
            this.offerId = in.readString();
            this.rendition = in.readString();
            this.embedCode = in.readString();
            this.isEntitled = in.readByte() != 0;
            this.price = in.readString();
            this.availabilityWindow = in.readParcelable(AvailabilityWindow.class.getClassLoader());
            this.restrictedPlayback = in.readByte() != 0;
            this.rentalEndDateTime = in.readLong();
            this.providerSeasonAssetId = in.readString();
            // Nested entries are rebuilt through CREATOR, the same path the outer entry takes.
            this.videoAvailability = in.createTypedArrayList(Availability.CREATOR);
            this.playbackStarted = in.readByte() != 0;
            this.complete = in.readByte() != 0;
            this.watchedDuration = in.readLong();
            this.rentalPeriod = in.readInt();
            this.viewingWindow = in.readInt();
        }

        // This is the CREATOR object to deal with the custom onbject
        public static final Parcelable.Creator<Availability> CREATOR = new Parcelable.Creator<Availability>() {
            @Override
            public Availability createFromParcel(Parcel parcel) {
                return new Availability(parcel);
            }

            @Override
            public Availability[] newArray(int i) {
                return new Availability[i];
            }
        };

        /////////////// For PurchaseOptionImpl  - Begin ////////////////////////

        @Override
        public String getPurchaseType() {
            // Returns the raw type, which may be null, unlike getType, which returns "".
            return type;
        }

        @Override
        public String getAssetRendition() {
            return getRendition();
        }

        @Override
        public String getAssetPrice() {
            return getPrice();
        }

        @Override
        public boolean isHdRestricted() {
            // The purchase option interface reports the restrictedPlayback flag, set by
            // checkRestrictions, as its HD restriction.
            return isRestrictedPlayback();
        }

        @Override
        public String getAssetOfferId() {
            return getOfferId();
        }

        /////////////// For PurchaseOptionImpl - End ////////////////////////
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Thirteen values are written in a fixed order that the Parcel constructor below matches.
        // Lists use typed list writes, so each element's own writeToParcel runs, and a null list
        // reads back as null. restrictionInfo is included, so checkRestrictions still works after
        // unparcelling.
        dest.writeString(this.logo);
        dest.writeString(this.name);
        dest.writeTypedList(this.videoAvailability);
        dest.writeTypedList(this.seriesAvailability);
        dest.writeTypedList(this.deeplinks);
        dest.writeTypedList(this.images);
        dest.writeString(this.providerIssuedAssetId);
        dest.writeParcelable(this.renditions, flags);
        dest.writeParcelable(this.trailer, flags);
        dest.writeByte(this.isWishlist ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOfferAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deviceViewingRestricted ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.restrictionInfo);
    }

    protected UniversalAssetProvider(Parcel in) {
        // Reads in exactly the write order; changing one side without the other shifts every later
        // value.
        this.logo = in.readString();
        this.name = in.readString();
        this.videoAvailability = in.createTypedArrayList(Availability.CREATOR);
        this.seriesAvailability = in.createTypedArrayList(Availability.CREATOR);
        this.deeplinks = in.createTypedArrayList(UniversalAssetDeeplink.CREATOR);
        this.images = in.createTypedArrayList(ProviderLogoImage.CREATOR);
        this.providerIssuedAssetId = in.readString();
        this.renditions = in.readParcelable(Renditions.class.getClassLoader());
        this.trailer = in.readParcelable(Trailer.class.getClassLoader());
        this.isWishlist = in.readByte() != 0;
        this.isOfferAvailable = in.readByte() != 0;
        this.deviceViewingRestricted = in.readByte() != 0;
        this.restrictionInfo = in.createTypedArrayList(PlaybackRestrictionInfo.CREATOR);
    }

    /**
     * The static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<UniversalAssetProvider> CREATOR = new Parcelable.Creator<UniversalAssetProvider>() {
        @Override
        public UniversalAssetProvider createFromParcel(Parcel source) {
            return new UniversalAssetProvider(source);
        }

        @Override
        public UniversalAssetProvider[] newArray(int size) {
            return new UniversalAssetProvider[size];
        }
    };
}
