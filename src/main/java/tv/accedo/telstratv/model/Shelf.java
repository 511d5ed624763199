/*
 * Shelf is a data model filled by Gson from the JSON keys named in its annotations, and it is
 * Parcelable so it can be passed between Android components. Its helpers turn raw fields into
 * values ready to display: a logo or offer-banner URL picked by screen density, a display name
 * looked up from the shelf name, and the non-empty offer IDs in slot order. The nested ShelfAds
 * type holds typed URL lists and can find the first entry of a given type. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Shelf implements Parcelable {

    public static final String SHELF_TYPE_PARTNER = "partner";
    public static final String SHELF_TYPE_DFP = "DFP";
    public static final String SHELF_TYPE_SPORT = "sport";
    public static final String SHELF_TYPE_MUSIC = "music";

    /**
     * Each row pairs a lookup key in column 0 with the display name in column 1; getPartnerAppName
     * scans the rows top to bottom and returns the first match.
     */
    private static final String [][] partnerAppnameMap = {{"Telstra", "BigPond Movies"},
            {"Stan", "Stan"}, {"AFL", "AFL Live Official App"}, {"NRL","NRL Official App"},
            {"Netball", "Netball Live Official"}, {"Music", "Apple Music"}, {"ABCiView", "ABC iview"},
            {"NineNow", "9Now"}, {"SBS", "SBS On Demand"}, {"SevenPlus", "7plus"},
            {"FoxtelNow", "Foxtel Now"}, {"Netflix", "Netflix"}, {"Tenplay", "tenplay"}};

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("label")
    private String label;
    /**
     * Starting with an empty list means a shelf parsed from JSON that has no such key still
     * returns an empty list, not null, because Gson builds the object through the no-argument
     * constructor.
     */
    @Expose
    @SerializedName("appStores")
    private List<LinkUrl> appStores = new ArrayList<>();

    @Expose
    @SerializedName("assets")
    private List<ShelfAds> shelfAdsList = new ArrayList<>();

    @Expose
    @SerializedName("logos")
    private List<LinkUrl> logos = new ArrayList<>();

    @Expose
    @SerializedName("carouselLogo1x")
    private String carouselLogo1x;
    @Expose
    @SerializedName("carouselLogo2x")
    private String carouselLogo2x;
    @Expose
    @SerializedName("carouselLogo3x")
    private String carouselLogo3x;
    @Expose
    @SerializedName("carouselShow")
    private Integer carouselShow;
    @Expose
    @SerializedName("carouselUrl")
    private String carouselUrl;

    @Expose
    @SerializedName("onePlaceOfferId1")
    private String onePlaceOfferId1;

    @Expose
    @SerializedName("onePlaceOfferId2")
    private String onePlaceOfferId2;

    @Expose
    @SerializedName("onePlaceOfferId3")
    private String onePlaceOfferId3;

    @Expose
    @SerializedName("onePlaceOfferId4")
    private String onePlaceOfferId4;

    @Expose
    @SerializedName("onePlaceOfferId5")
    private String onePlaceOfferId5;

    @Expose
    @SerializedName("onePlaceOfferId6")
    private String onePlaceOfferId6;

    @Expose
    @SerializedName("onePlaceOfferId7")
    private String onePlaceOfferId7;

    @Expose
    @SerializedName("onePlaceOfferId8")
    private String onePlaceOfferId8;

    @Expose
    @SerializedName("onePlaceOfferId9")
    private String onePlaceOfferId9;

    @Expose
    @SerializedName("onePlaceOfferId10")
    private String onePlaceOfferId10;

    /**
     * This list has no initial value, so it can stay null; getOfferBannerByDensity checks for that
     * before using it.
     */
    @Expose
    @SerializedName("offerBanners")
    private List<String> offerBannerList;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public java.util.List<LinkUrl> getAppStores() {
        return appStores;
    }

    public String getUrl() {
        return url;
    }

    public List<ShelfAds> getShelfAdsList() {
        return shelfAdsList;
    }

    public java.util.List<LinkUrl> getLogos() {
        return logos;
    }

    public String getCarouselLogo1x() {
        return carouselLogo1x;
    }

    public String getCarouselLogo2x() {
        return carouselLogo2x;
    }

    public String getCarouselLogo3x() {
        return carouselLogo3x;
    }

    public Integer getCarouselShow() {
        return carouselShow;
    }

    /**
     * Returns an empty string when no URL was set, so callers never get null.
     */
    public String getCarouselUrl() {
        return carouselUrl == null ? "" : carouselUrl;
    }

    /**
     * The name is matched ignoring case, so "abc" and "ABC" hit the same row. A name with no row,
     * and a null name (equalsIgnoreCase never matches null), is returned as it stands.
     */
    public String getPartnerAppName() {
        for (int i = 0; i < partnerAppnameMap.length; i++) {
            if (partnerAppnameMap[i][0].equalsIgnoreCase(name)) {
                return partnerAppnameMap[i][1];
            }
        }
        return name;
    }

    @Override
    public String toString() {
        return "Shelf{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", label='" + label + '\'' +
                ", appStores=" + appStores +
                ", shelfAdsList=" + shelfAdsList +
                ", logos=" + logos +
                ", carouselLogo1x='" + carouselLogo1x + '\'' +
                ", carouselLogo2x='" + carouselLogo2x + '\'' +
                ", carouselLogo3x='" + carouselLogo3x + '\'' +
                ", carouselShow=" + carouselShow +
                '}';
    }

    public Shelf() {
    }

    //Just for implementing Parcelable!
    protected Shelf(Parcel in) {
        // The reads follow the same order and types as writeToParcel; a single shift would put
        // every later value into the wrong field.
        this.id = in.readInt();
        this.type = in.readString();
        this.name = in.readString();
        this.url = in.readString();
        this.label = in.readString();
        this.appStores = in.createTypedArrayList(LinkUrl.CREATOR);
        this.logos = in.createTypedArrayList(LinkUrl.CREATOR);
        // readList adds items to an existing list, so the list must be created first.
        shelfAdsList = new ArrayList<>();
        in.readList(shelfAdsList, ShelfAds.class.getClassLoader());


        this.carouselLogo1x = in.readString();
        this.carouselLogo2x = in.readString();
        this.carouselLogo3x = in.readString();
        // The value is read as a plain int, so an unparcelled shelf always has a non-null
        // carouselShow.
        this.carouselShow = in.readInt();
        this.carouselUrl = in.readString();


        this.onePlaceOfferId1 = in.readString();
        this.onePlaceOfferId2 = in.readString();
        this.onePlaceOfferId3 = in.readString();
        this.onePlaceOfferId4 = in.readString();
        this.onePlaceOfferId5 = in.readString();
        this.onePlaceOfferId6 = in.readString();
        this.onePlaceOfferId7 = in.readString();
        this.onePlaceOfferId8 = in.readString();
        this.onePlaceOfferId9 = in.readString();
        this.onePlaceOfferId10 = in.readString();

        // Together with writeStringList, a null banner list written out comes back as null rather
        // than as an empty list.
        this.offerBannerList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeString(this.label);
        dest.writeTypedList(this.appStores);
        dest.writeTypedList(this.logos);
        dest.writeList(shelfAdsList);

        dest.writeString(this.carouselLogo1x);
        dest.writeString(this.carouselLogo2x);
        dest.writeString(this.carouselLogo3x);
        // A missing carouselShow is written as 1, so after a round trip the shelf reports 1 in
        // place of null.
        dest.writeInt(this.carouselShow == null ? 1 : this.carouselShow);
        dest.writeString(this.carouselUrl);

        dest.writeString(this.onePlaceOfferId1);
        dest.writeString(this.onePlaceOfferId2);
        dest.writeString(this.onePlaceOfferId3);
        dest.writeString(this.onePlaceOfferId4);
        dest.writeString(this.onePlaceOfferId5);
        dest.writeString(this.onePlaceOfferId6);
        dest.writeString(this.onePlaceOfferId7);
        dest.writeString(this.onePlaceOfferId8);
        dest.writeString(this.onePlaceOfferId9);
        dest.writeString(this.onePlaceOfferId10);
        dest.writeStringList(this.offerBannerList);
    }


    public static final Parcelable.Creator<Shelf> CREATOR = new Parcelable.Creator<Shelf>() {
        @Override
        public Shelf createFromParcel(Parcel source) {
            return new Shelf(source);
        }

        @Override
        public Shelf[] newArray(int size) {
            return new Shelf[size];
        }
    };

    /**
     * The density thresholds are the Android constants DENSITY_HIGH (240) and DENSITY_XXHIGH
     * (480). For example, 160 gives the 1x logo, 320 and 480 give 2x, and 640 gives 3x. The result
     * can be null when that size was not supplied.
     */
    public String getLogoUrl(boolean isTablet, int densityDpi) {
        if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return carouselLogo1x;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return carouselLogo2x;
        } else {
            return carouselLogo3x;
        }
    }

    /**
     * The cutoffs here are DENSITY_HIGH (240) and DENSITY_XHIGH (320), so 480 dpi gets the "3x"
     * banner even though getLogoUrl gives the 2x logo at that density.
     */
    public String getOfferPosterUrl(int densityDpi) {
        if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return getOfferBannerByDensity("1x");
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return getOfferBannerByDensity("2x");
        } else {
            return getOfferBannerByDensity("3x");
        }
    }

    /**
     * Returns the first banner URL whose lowercased text contains the tag, for example "2x". If
     * none contains it, the first banner is returned. An empty string is returned when the list is
     * null or empty.
     */
    private String getOfferBannerByDensity(String density) {
        if (offerBannerList != null && offerBannerList.size() > 0) {
            for (String image : offerBannerList) {
                if (image.toLowerCase().contains(density)) {
                    return image;
                }
            }
            return offerBannerList.get(0);
        }
        return "";
    }

    /**
     * Slots 1 to 10 are checked in order, and null or empty IDs are skipped. For example, if only
     * slots 2 and 5 are set, the result is [id2, id5]. Each call builds a new list, so the caller
     * may change it freely.
     */
    public List<String> getOnePlaceOfferIds() {
        List<String> list = new LinkedList<>();
        if (!TextUtils.isEmpty(onePlaceOfferId1)) {
            list.add(onePlaceOfferId1);
        }
        if (!TextUtils.isEmpty(onePlaceOfferId2)) {
            list.add(onePlaceOfferId2);
        }
        if (!TextUtils.isEmpty(onePlaceOfferId3)) {
            list.add(onePlaceOfferId3);
        }
        if (!TextUtils.isEmpty(onePlaceOfferId4)) {
            list.add(onePlaceOfferId4);
        }
        if (!TextUtils.isEmpty(onePlaceOfferId5)) {
            list.add(onePlaceOfferId5);
        }
        if (!TextUtils.isEmpty(onePlaceOfferId6)) {
            list.add(onePlaceOfferId6);
        }
        if (!TextUtils.isEmpty(onePlaceOfferId7)) {
            list.add(onePlaceOfferId7);
        }
        if (!TextUtils.isEmpty(onePlaceOfferId8)) {
            list.add(onePlaceOfferId8);
        }
        if (!TextUtils.isEmpty(onePlaceOfferId9)) {
            list.add(onePlaceOfferId9);
        }
        if (!TextUtils.isEmpty(onePlaceOfferId10)) {
            list.add(onePlaceOfferId10);
        }
        return list;
    }

    /**
     * Each entry pairs a type string with its URLs and is parcelled as type and then urls; the
     * private Parcel constructor reads them back in that same order.
     */
    public static class ShelfAds implements Parcelable {
        public static final String SHELF_ADS_TYPE_PARTNERS = "partner";
        public static final String SHELF_ADS_TYPE_OFFERS = "offers";

        @Expose
        @SerializedName("type")
        private String type;

        @Expose
        @SerializedName("urls")
        private List<LinkUrl> urls;

        public ShelfAds() {
        }

        private ShelfAds(Parcel in) {
            this.type = in.readString();
            this.urls = in.createTypedArrayList(LinkUrl.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeTypedList(this.urls);
        }

        public static final Parcelable.Creator<ShelfAds> CREATOR = new Parcelable.Creator<ShelfAds>() {
            @Override
            public ShelfAds createFromParcel(Parcel source) {
                return new ShelfAds(source);
            }

            @Override
            public ShelfAds[] newArray(int size) {
                return new ShelfAds[size];
            }
        };

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<LinkUrl> getUrls() {
            return urls;
        }

        public void setUrls(List<LinkUrl> urls) {
            this.urls = urls;
        }

        /**
         * Type matching ignores case. The method returns null when the list is null, the type is
         * null or empty, or no entry matches. When several entries match, the first one is
         * returned.
         */
        public static ShelfAds getLinkForType(List<Shelf.ShelfAds> list, String type) {
            if (list == null || TextUtils.isEmpty(type)) {
                return null;
            }
            for (Shelf.ShelfAds shelfAds : list) {
                if (type.equalsIgnoreCase(shelfAds.getType())) {
                    return shelfAds;
                }
            }
            return null;
        }
    }

}
