/*
 * Models the detailed form of an asset as Gson reads it from JSON, with nested Provider, Season
 * and Classification types for providers with their seasons, and a rating code with its
 * description. Each type here is Parcelable, and its only declared constructor is a private Parcel
 * one, so instances come from JSON or from a parcel. Every constructor reads in the exact order
 * its writeToParcel writes. Parceling nests: AssetExtended writes its providers, each Provider
 * writes its seasons, and the classification is written as a nested parcelable.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AssetExtended implements Parcelable {
    public static String PROG_TYPE_MOVIE = "Feature Film";
    public static String PROG_TYPE_SERIE = "Series";

    @Expose
    @SerializedName("providers")
    private List<Provider> providers = new ArrayList<>();

    @Expose
    @SerializedName("title")
    private final String title;

    @Expose
    @SerializedName("year")
    private final String year;

    @Expose
    @SerializedName("images")
    private List<Image> images = new ArrayList<>();

    @Expose
    @SerializedName("progType")
    private final String progType;

    @Expose
    @SerializedName("id")
    private final String id;

    @Expose
    @SerializedName("desc")
    private final String desc;

    @Expose
    @SerializedName("runTime")
    private final String duration;

    @Expose
    @SerializedName("genres")
    private List<String> genres = new ArrayList<>();

    @Expose
    @SerializedName("classification")
    private final Classification classification;

    @Expose
    @SerializedName("actors")
    private List<String> actors = new ArrayList<>();

    @Expose
    @SerializedName("directors")
    private List<String> directors = new ArrayList<>();


    /**
     * Strings are read one at a time in writeToParcel order, with classification coming before the
     * three string lists. Each list gets a fresh ArrayList because readStringList fills the list
     * it is given.
     */
    private AssetExtended(Parcel in) {
        providers = in.createTypedArrayList(Provider.CREATOR);
        title = in.readString();
        year = in.readString();
        images = in.createTypedArrayList(Image.CREATOR);
        progType = in.readString();
        id = in.readString();
        desc = in.readString();
        duration = in.readString();
        // readParcelable returns null when writeParcelable was given null, so a missing
        // classification stays null across a parcel.
        classification = in.readParcelable(Classification.class.getClassLoader());
        genres = new ArrayList<>();
        in.readStringList(genres);

        actors = new ArrayList<>();
        in.readStringList(actors);

        directors = new ArrayList<>();
        in.readStringList(directors);

    }

    /**
     * Returns the list held by this object rather than a copy, so a caller's changes show in this
     * asset and in what it later parcels.
     */
    public List<Provider> getProviders() {
        return providers;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getProgType() {
        return progType;
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Only duration gets an empty-string fallback; the other string getters can return null when
     * the JSON lacked the key.
     */
    public String getDuration() {
        return duration == null ? "" : duration;
    }

    public Classification getClassification() {
        return classification;
    }

    public List<String> getGenres() {
        return genres;
    }

    public List<String> getActors() {
        return actors;
    }

    public List<String> getDirectors() {
        return directors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the private constructor: providers, title, year, images, progType, id,
        // desc, duration, classification, then genres, actors and directors. A mismatch shifts
        // every later read.
        dest.writeTypedList(providers);
        dest.writeString(title);
        dest.writeString(year);
        dest.writeTypedList(images);
        dest.writeString(progType);
        dest.writeString(id);
        dest.writeString(desc);
        dest.writeString(duration);
        // flags is passed on so the nested Classification is written under the same parcel flags.
        dest.writeParcelable(classification, flags);
        dest.writeStringList(genres);
        dest.writeStringList(actors);
        dest.writeStringList(directors);
    }

    /**
     * The platform rebuilds an AssetExtended from a parcel through this, and it is the only path
     * outside this class to the private Parcel constructor.
     */
    public static final Creator<AssetExtended> CREATOR = new Creator<AssetExtended>() {
        @Override
        public AssetExtended createFromParcel(Parcel in) {
            return new AssetExtended(in);
        }

        @Override
        public AssetExtended[] newArray(int size) {
            return new AssetExtended[size];
        }
    };

    /**
     * One provider entry of the asset: name, url, text, quality and ref strings, two LinkUrl lists
     * for deeplinks and app stores, and the seasons it lists.
     */
    public static class Provider implements Parcelable {
        /*{"name":"Android Phone","ref":"testref","type":"ELEC","quality":"","url":"...","deeplinks":[{},{}],"appStores":[{},{}]}
*/

        public static String PROVIDER_QUALITY_HD = "HD";


        @Expose
        @SerializedName("seasons")
        private List<Season> seasons = new ArrayList<>();

        @Expose
        @SerializedName("name")
        private final String name;

        @Expose
        @SerializedName("url")
        private final String url;

        @Expose
        @SerializedName("deeplinks")
        private List<LinkUrl> deeplinks = new ArrayList<>();

        @Expose
        @SerializedName("appStores")
        private List<LinkUrl> appStores = new ArrayList<>();

        @Expose
        @SerializedName("text")
        private final String text;

        @Expose
        @SerializedName("quality")
        private final String quality;

        @Expose
        @SerializedName("ref")
        private final String ref;

        /**
         * Seasons are declared first but parceled last. Only the matching order of this
         * constructor and writeToParcel matters, not the declaration order.
         */
        private Provider(Parcel in) {
            name = in.readString();
            url = in.readString();
            // createTypedArrayList rebuilds each LinkUrl through its CREATOR and returns null if a
            // null list was written.
            deeplinks = in.createTypedArrayList(LinkUrl.CREATOR);
            appStores = in.createTypedArrayList(LinkUrl.CREATOR);
            text = in.readString();
            quality = in.readString();
            ref = in.readString();
            seasons = in.createTypedArrayList(Season.CREATOR);
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public List<LinkUrl> getDeeplinks() {
            return deeplinks;
        }

        public List<LinkUrl> getAppStores() {
            return appStores;
        }

        public String getRef() {
            return ref;
        }

        public String getText() {
            return text;
        }

        public String getQuality() {
            return quality;
        }

        public List<Season> getSeasons() {
            return seasons;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(url);
            dest.writeTypedList(deeplinks);
            dest.writeTypedList(appStores);
            dest.writeString(text);
            dest.writeString(quality);
            dest.writeString(ref);
            dest.writeTypedList(seasons);
        }

        public static final Creator<Provider> CREATOR = new Creator<Provider>() {
            @Override
            public Provider createFromParcel(Parcel in) {
                return new Provider(in);
            }

            @Override
            public Provider[] newArray(int size) {
                return new Provider[size];
            }
        };
    }

    /**
     * A season number with the episode numbers listed for it, both final and set when the object
     * is built from JSON or a parcel.
     */
    public static class Season implements Parcelable {
        @Expose
        @SerializedName("seasonNumber")
        private final int seasonNumber;
        @Expose
        @SerializedName("episodeNumbers")
        private final List<Integer> episodeNumbers;


        public int getSeasonNumber() {
            return seasonNumber;
        }

        public List<Integer> getEpisodeNumbers() {
            return episodeNumbers;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(seasonNumber);
            // writeList stores each Integer as a tagged value, and the reader passes Integer's
            // class loader to read them back.
            dest.writeList(episodeNumbers);
        }

        private Season(Parcel in) {
            seasonNumber = in.readInt();
            episodeNumbers = new ArrayList<>();
            // readList adds to the list it is given, which is why an empty ArrayList is created
            // just before.
            in.readList(episodeNumbers, Integer.class.getClassLoader());
        }

        public static final Parcelable.Creator<Season> CREATOR = new Parcelable.Creator<Season>() {
            @Override
            public Season createFromParcel(Parcel source) {
                return new Season(source);
            }

            @Override
            public Season[] newArray(int size) {
                return new Season[size];
            }
        };
    }

    /**
     * A rating held as a code and a description, as in the sample below, parceled as two strings
     * in the order code, then desc.
     */
    public static class Classification implements Parcelable {

        /* {
        "code":"M",
        "desc":"Mature"
         }*/

        @Expose
        @SerializedName("code")
        private final String code;

        @Expose
        @SerializedName("desc")
        private final String desc;

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(desc);
        }

        private Classification(Parcel in) {
            code = in.readString();
            desc = in.readString();
        }

        public static final Parcelable.Creator<Classification> CREATOR = new Parcelable.Creator<Classification>() {
            @Override
            public Classification createFromParcel(Parcel source) {
                return new Classification(source);
            }

            @Override
            public Classification[] newArray(int size) {
                return new Classification[size];
            }
        };
    }

}
