/*
 * Holds one title's catalogue and purchase details. Gson fills it from JSON keys, and it is passed
 * between Android components as a Parcelable. Besides plain accessors, it works out which playable
 * renditions the user may use. getEntitledConsumes walks the renditions' consume entries and keeps
 * those whose offer id has a live entitlement. For SD and for HD separately, it keeps the one that
 * expires latest. getActorString and getMediaType turn the actor list and the type string into
 * display-ready values.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PurchaseInfo implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("externalId")
    @Expose
    private String externalId;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("altName")
    @Expose
    private String altName;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("productionYear")
    @Expose
    private String productionYear;
    @SerializedName("classification")
    @Expose
    private String classification;
    @SerializedName("provider")
    @Expose
    private String provider;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("criticsScore")
    @Expose
    private Integer criticsScore;
    @SerializedName("audienceScore")
    @Expose
    private Integer audienceScore;
    /**
     * List fields stay null when the JSON omits the key, so callers of the getters must handle
     * null as well as empty.
     */
    @SerializedName("consumerAdvice")
    @Expose
    private List<String> consumerAdvice = null;
    @SerializedName("shortSynopsis")
    @Expose
    private String shortSynopsis;
    @SerializedName("longSynopsis")
    @Expose
    private String longSynopsis;
    @SerializedName("actors")
    @Expose
    private List<Actor> actors = null;
    @SerializedName("directors")
    @Expose
    private List<String> directors = null;
    @SerializedName("genres")
    @Expose
    private List<String> genres = null;
    @SerializedName("images")
    @Expose
    private BoImages boImages;
    @SerializedName("renditions")
    @Expose
    private Renditions renditions;
    @SerializedName("purchaseOptions")
    @Expose
    private List<String> purchaseOptions = null;


    public PurchaseInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getProductionYear() {
        return productionYear;
    }

    public void setProductionYear(String productionYear) {
        this.productionYear = productionYear;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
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

    public List<Actor> getActors() {
        return actors;
    }

    public void setActors(List<Actor> actors) {
        this.actors = actors;
    }

    public List<String> getDirectors() {
        return directors;
    }

    public void setDirectors(List<String> directors) {
        this.directors = directors;
    }

    public List<String> getGenres() {
        return genres;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public BoImages getBoImages() {
        return boImages;
    }

    public void setBoImages(BoImages boImages) {
        this.boImages = boImages;
    }

    public Renditions getRenditions() {
        return renditions;
    }

    public void setRenditions(Renditions renditions) {
        this.renditions = renditions;
    }

    public List<String> getPurchaseOptions() {
        return purchaseOptions;
    }

    public void setPurchaseOptions(List<String> purchaseOptions) {
        this.purchaseOptions = purchaseOptions;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method but not the other shifts every later read and corrupts the object.
     */
    protected PurchaseInfo(Parcel in) {
        // readValue restores nulls written by writeValue, so missing ids and scores survive the
        // round trip as null.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        externalId = (String) in.readValue(String.class.getClassLoader());
        type = (String) in.readValue(String.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        altName = (String) in.readValue(String.class.getClassLoader());
        duration = (String) in.readValue(String.class.getClassLoader());
        productionYear = (String) in.readValue(String.class.getClassLoader());
        classification = (String) in.readValue(String.class.getClassLoader());
        provider = (String) in.readValue(String.class.getClassLoader());
        country = (String) in.readValue(String.class.getClassLoader());
        criticsScore = (Integer) in.readValue(Integer.class.getClassLoader());
        audienceScore = (Integer) in.readValue(Integer.class.getClassLoader());
        // A null list written by writeStringList comes back here as null, not as an empty list.
        consumerAdvice = in.createStringArrayList();
        shortSynopsis = (String) in.readValue(String.class.getClassLoader());
        longSynopsis = (String) in.readValue(String.class.getClassLoader());
        actors = in.createTypedArrayList(Actor.CREATOR);
        directors = in.createStringArrayList();
        genres = in.createStringArrayList();
        // Images and renditions are nested Parcelables; readParcelable rebuilds each through its
        // class's CREATOR, or returns null if null was written.
        boImages = (BoImages) in.readParcelable(BoImages.class.getClassLoader());
        renditions = (Renditions) in.readParcelable(Renditions.class.getClassLoader());
        purchaseOptions = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(externalId);
        dest.writeValue(type);
        dest.writeValue(name);
        dest.writeValue(altName);
        dest.writeValue(duration);
        dest.writeValue(productionYear);
        dest.writeValue(classification);
        dest.writeValue(provider);
        dest.writeValue(country);
        dest.writeValue(criticsScore);
        dest.writeValue(audienceScore);
        dest.writeStringList(consumerAdvice);
        dest.writeValue(shortSynopsis);
        dest.writeValue(longSynopsis);
        dest.writeTypedList(actors);
        dest.writeStringList(directors);
        dest.writeStringList(genres);
        dest.writeParcelable(boImages, flags);
        dest.writeParcelable(renditions, flags);
        dest.writeStringList(purchaseOptions);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparcelling, so the
     * field must keep this exact name.
     */
    public static final Parcelable.Creator<PurchaseInfo> CREATOR = new Parcelable.Creator<PurchaseInfo>() {
        @Override
        public PurchaseInfo createFromParcel(Parcel in) {
            return new PurchaseInfo(in);
        }

        @Override
        public PurchaseInfo[] newArray(int size) {
            return new PurchaseInfo[size];
        }
    };


    /**
     * Returns at most two consumes: the latest-expiring entitled HD one first, then the
     * latest-expiring entitled SD one, or just whichever exists. Entries whose rendition type is
     * neither SD nor HD, ignoring case, are skipped. Take two SD entries whose entitlements end at
     * t1 and t2, both still in the future with t1 < t2, plus an HD entry with no entitlement. They
     * yield a one-element array holding the SD entry ending at t2.
     */
    public LibraryConsume[] getEntitledConsumes(Map<String, Entitlement> entitlements) {
        // No renditions, no consume list or an empty one gives an empty array, never null.
        boolean hasConsumes = renditions != null && renditions.getConsume() != null && renditions.getConsume().size() > 0;
        if (!hasConsumes) return new LibraryConsume[]{};

        LibraryConsume bestSD = null;
        LibraryConsume bestHD = null;

        for (LibraryConsume consume : renditions.getConsume()) {
            // The offer id is turned into a string key for the entitlements map; entries without a
            // current entitlement are dropped before they can compete.
            if (!isAssetEntitled(String.valueOf(consume.getOfferId()), entitlements)) continue;

            if ("SD".equalsIgnoreCase(consume.getRenditionType())) {
                bestSD = findConsume(consume, bestSD, entitlements);
            } else if ("HD".equalsIgnoreCase(consume.getRenditionType())) {
                bestHD = findConsume(consume, bestHD, entitlements);
            }
        }

        // HD is placed before SD when both survive.
        if (bestSD != null && bestHD != null) return new LibraryConsume[]{bestHD, bestSD};
        if (bestSD != null) return new LibraryConsume[]{bestSD};
        if (bestHD != null) return new LibraryConsume[]{bestHD};

        return new LibraryConsume[]{};
    }

    /**
     * True only when the offer id is non-empty and present in the map, and its entitlement's
     * endTimestamp is either zero or negative (treated as no expiry) or later than
     * System.currentTimeMillis(). The map itself must not be null.
     */
    private boolean isAssetEntitled(String offerId, Map<String, Entitlement> entitlements) {
        boolean isEntitled = !TextUtils.isEmpty(offerId) && entitlements.containsKey(offerId);
        if (!isEntitled) return false;

        return entitlements.get(offerId).endTimestamp <= 0 || entitlements.get(offerId).endTimestamp > System.currentTimeMillis();
    }

    /**
     * Chooses between a candidate and the best so far by comparing entitlement end times. The
     * later one wins, and a tie keeps previous, so the earlier list entry stays. With no previous,
     * the candidate wins outright. Example: current ends at 5000 and previous at 4000, so current
     * is returned.
     */
    private LibraryConsume findConsume(LibraryConsume current, LibraryConsume previous, Map<String, Entitlement> entitlements) {
        long currentExpiryTime = getExpiryTime(current.getOfferId(), entitlements);
        if (previous != null) {
            long previousExpiryTime = getExpiryTime(previous.getOfferId(), entitlements);
            if (currentExpiryTime > previousExpiryTime) return current;
            return previous;
        } else {
            return current;
        }
    }

    /**
     * Returns the entitlement's endTimestamp, or -1 when the id is not currently entitled.
     */
    private long getExpiryTime(String embed, Map<String, Entitlement> entitlements) {
        return isAssetEntitled(embed, entitlements) ? entitlements.get(embed).endTimestamp : -1;
    }

    /**
     * Joins actor names with ", " and then strips the trailing separator, so names A and B give
     * "A, B"; a null or empty list gives an empty string.
     */
    public String getActorString() {
        String cast = "";
        if (actors != null) {
            for (Actor actor : actors) {
                cast += actor.getName() + ", ";
            }
            if (cast.endsWith(", ")) {
                cast = cast.substring(0, cast.length() - 2);
            }
        }
        return cast;
    }

    /**
     * Maps type without regard to case: "movie" gives 1, "series" gives 2, and anything else,
     * including null, gives 3.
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
}
