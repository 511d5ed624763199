/*
 * Models a catalogue asset that Gson fills from JSON and that is passed between components through
 * a Parcel, whose constructor and writeToParcel mirror each other field for field. findBestImage
 * picks an image for a display size through Image and remembers the pick in a per-instance cache
 * that is neither parceled nor serialized. Equality and hashing rest on id alone, and
 * getLinkForType looks up a deeplink by its type.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Asset implements Parcelable {
    public static String PROG_TYPE_SERIE = "Series";

    @Expose
    @SerializedName("images")
    private List<Image> images = new ArrayList<>();

    @Expose
    @SerializedName("year")
    private String year;

    @Expose
    @SerializedName("deeplinks")
    private List<LinkUrl> deeplinks = new ArrayList<>();

    @Expose
    @SerializedName("tmsId")
    private String tmsId;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("itemId")
    private String itemId;

    @Expose
    @SerializedName("shelfPos")
    private int shelfPos;

    @Expose
    @SerializedName("shelfId")
    private int shelfId;

    @Expose
    @SerializedName("progType")
    private String progType;

    @Expose
    @SerializedName("isLive")
    private boolean live;

    @Expose
    @SerializedName("host")
    private String host;


    /**
     * Cache of chosen images keyed by packed width and height. Being transient keeps it out of
     * Gson, and it is not parceled, so it starts empty after either path and is created on first
     * use.
     */
    private transient SparseArray<Image> bestImagesMap;

    /**
     * Reads the fields that writeToParcel writes, in the same order.
     */
    protected Asset(Parcel in) {
        images = in.createTypedArrayList(Image.CREATOR);
        year = in.readString();
        deeplinks = in.createTypedArrayList(LinkUrl.CREATOR);
        tmsId = in.readString();
        id = in.readString();
        title = in.readString();
        itemId = in.readString();
        shelfPos = in.readInt();
        shelfId = in.readInt();
        progType = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        live = in.readByte() != 0;
        host = in.readString();
    }

    public List<Image> getImages() {
        return images;
    }

    public String getYear() {
        return year;
    }

    public String getTmsId() {
        return tmsId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getItemId() {
        return itemId;
    }

    public int getShelfPos() {
        return shelfPos;
    }

    public int getShelfId() {
        return shelfId;
    }

    public String getProgType() {
        return progType;
    }

    public List<LinkUrl> getDeeplinks() {
        return deeplinks;
    }

    public boolean isLive() {
        return live;
    }

    /**
     * True only for a live asset whose host matches either of the two codes, ignoring case. The
     * literal is the receiver, so a null host gives false.
     */
    public boolean isLocalLinkOnly() {
        return isLive() && ("NRL".equalsIgnoreCase(host) || "AFL".equalsIgnoreCase(host));
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public Image findBestImage(int devW, int devH) {
        // Puts width in the bits above 15 and height in the low 15 bits, so keys stay distinct for
        // heights under 32768. For 1920 by 1080 the key is 1920 * 32768 + 1080 = 62915640.
        int key = devW << 15 | devH;
        Image img = null;
        if (bestImagesMap != null) {
            img = bestImagesMap.get(key);
        }
        if (img == null) {
            img = Image.findBestImageMatchByCategories(images, devW, devH, Image.IMAGE_CATEGORY_DEFAULT);
            // A null result is not cached, so a miss is searched again on every later call.
            if (img != null) {
                if (bestImagesMap == null) {
                    bestImagesMap = new SparseArray<>();
                }
                bestImagesMap.put(key, img);
            }
        }

        return img;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Asset.class != o.getClass()) return false;

        Asset asset = (Asset) o;

        // Two assets with a null id are equal only when they are the same instance. This agrees
        // with hashCode, which gives 0 for a null id.
        return id != null && asset.id != null && id.equals(asset.id);

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(images);
        dest.writeString(year);
        dest.writeTypedList(deeplinks);
        dest.writeString(tmsId);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(itemId);
        dest.writeInt(shelfPos);
        dest.writeInt(shelfId);
        dest.writeString(progType);
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeString(host);
    }

    public static final Creator<Asset> CREATOR = new Creator<Asset>() {
        @Override
        public Asset createFromParcel(Parcel in) {
            return new Asset(in);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }
    };

    public LinkUrl getLinkForType(String type) {

        // A null or empty type returns null at once. Otherwise the first deeplink whose type
        // matches ignoring case wins, and null is returned when none does.
        if (!TextUtils.isEmpty(type)) {
            for (LinkUrl linkUrl : deeplinks) {
                if (type.equalsIgnoreCase(linkUrl.getType())) {
                    return linkUrl;
                }
            }
        }
        return null;
    }
}
