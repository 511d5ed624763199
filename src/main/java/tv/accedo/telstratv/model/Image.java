/*
 * Describes one image read by Gson and passed between Android components as a Parcelable, and
 * picks the image in a list that best fits a requested size. The three finder methods share one
 * scoring scheme: the summed width and height distance, plus fixed penalties for a less preferred
 * category and for a non-primary image, with the lowest score winning. findCategoryIndex turns a
 * category into its rank in the caller's preference array, and the public category arrays are
 * ready-made preference orders.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Image implements Parcelable {

    /**
     * Preference order for findBestImageMatchByCategories: earlier entries score lower, so poster
     * art beats box art, which beats iconic.
     */
    public static ImageCategory[] IMAGE_CATEGORY_DEFAULT = {ImageCategory.POSTER_ART, ImageCategory.BOX_ART, ImageCategory.ICONIC};
    public static ImageCategory[] IMAGE_CATEGORY_MYLIST_FALLBACK = {ImageCategory.ICONIC, ImageCategory.BOX_ART};
    public static ImageCategory IMAGE_CATEGORY_MYLIST = ImageCategory.POSTER_ART;
    public static ImageCategory IMAGE_CATEGORY_SPRINGBOARD = ImageCategory.ICONIC;

    /**
     * Added once per step down the preference array, so a one-rank category difference outweighs
     * any size gap smaller than this.
     */
    private static final int CATEGORY_PENALTY_UNIT = 65536;
    /**
     * Equals sixteen category steps, so a primary image beats a non-primary one unless their size
     * and category penalties differ by more than this.
     */
    private static final int NON_PRIMARY_PENALTY = 1048576;

    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("width")
    private int width;
    @Expose
    @SerializedName("category")
    private ImageCategory category;
    @Expose
    @SerializedName("height")
    private int height;
    @Expose
    @SerializedName("primary")
    private boolean primary;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public ImageCategory getCategory() {
        return category;
    }

    public String getCategoryString() {
        return (category == null) ? "" : category.name();
    }

    public int getHeight() {
        return height;
    }

    /**
     * Gson maps the JSON strings in the annotations onto these constants; writeToParcel stores the
     * ordinal, so reordering the constants changes what a parcel decodes to.
     */
    enum ImageCategory {
        @SerializedName("Iconic") ICONIC,
        @SerializedName("Poster Art") POSTER_ART,
        @SerializedName("Box Art") BOX_ART
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.width);
        // Null is written as -1 because ordinals start at zero; the Parcel constructor reads the
        // fields back in exactly this order.
        dest.writeInt(this.category == null ? -1 : this.category.ordinal());
        dest.writeInt(this.height);
        dest.writeByte(this.primary ? (byte) 1 : (byte) 0);
    }

    protected Image(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        int tmpCategory = in.readInt();
        this.category = tmpCategory == -1 ? null : ImageCategory.values()[tmpCategory];
        this.height = in.readInt();
        this.primary = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    /**
     * Scores every image and returns the lowest scorer, or null for a null or empty list. With a
     * 300x450 target and IMAGE_CATEGORY_DEFAULT, a primary 300x400 poster art image scores
     * 0+50=50, while a primary 300x450 box art image scores 0+65536, so the poster wins despite
     * the exact size match of the other.
     */
    public static Image findBestImageMatchByCategories(List<Image> images, int width, int height, ImageCategory[] preferredCategory) {
        Image bestImage = null;
        if (images != null && !images.isEmpty()) {
            boolean isPortrait = height > width;

            int lastBestScore = Integer.MAX_VALUE;
            int categoryBestIndex;

            for (Image image : images) {
                int score = Math.abs(image.getWidth() - width) + Math.abs(image.getHeight() - height);

                boolean isMatchScreenOrientation = (image.getHeight() > image.getWidth()) == isPortrait;
                if (!isMatchScreenOrientation) {
                    // The compound assignment truncates back to int: a 400x300 image against a
                    // 300x400 target goes from 200 to 300.
                    score *= 1.5f;
                }

                categoryBestIndex = findCategoryIndex(preferredCategory, image.getCategory());
                score += CATEGORY_PENALTY_UNIT * categoryBestIndex + (image.primary ? 0 : NON_PRIMARY_PENALTY);

                if (score < lastBestScore) {
                    lastBestScore = score;
                    bestImage = image;
                    // Zero means exact size, first-ranked category and primary, which no later
                    // image can beat.
                    if (lastBestScore == 0) {
                        break;
                    }
                }
            }
        }
        return bestImage;
    }

    /**
     * Returns the first position of category in the array, or the array length when category is
     * null or absent, so such images rank below every listed category; with the three default
     * categories that rank is 3, adding 196608.
     */
    private static int findCategoryIndex(ImageCategory[] preferredCategory, ImageCategory category) {
        int categoryBestIndex;
        categoryBestIndex = preferredCategory.length;
        if(category != null) {
            for (int i = 0; i < preferredCategory.length; i++) {
                if (preferredCategory[i] == category) {
                    categoryBestIndex = i;
                    break;
                }
            }
        }
        return categoryBestIndex;
    }

    /**
     * Considers only images whose float width/height ratio equals the target's exactly, so no
     * orientation penalty is needed; returns null when none match or the list is null or empty.
     */
    public static Image findBestRatioMatch(List<Image> images, int width, int height, ImageCategory[] preferredCategory) {
        Image bestImage = null;
        if (images != null && !images.isEmpty()) {
            float ratio = (float) width / (float) height;

            int lastBestScore = Integer.MAX_VALUE;
            int categoryBestIndex;

            for (Image image : images) {
                float imageRatio = (float) image.getWidth() / image.getHeight();
                if(imageRatio != ratio) {
                    continue;
                }
                int score = Math.abs(image.getWidth() - width) + Math.abs(image.getHeight() - height);

                categoryBestIndex = findCategoryIndex(preferredCategory, image.getCategory());
                score += CATEGORY_PENALTY_UNIT * categoryBestIndex + (image.primary ? 0 : NON_PRIMARY_PENALTY);

                if (score < lastBestScore) {
                    lastBestScore = score;
                    bestImage = image;
                    if (lastBestScore == 0) {
                        break;
                    }
                }
            }
        }
        return bestImage;
    }

    /**
     * Skips any image whose category differs, comparing by reference so a null category matches
     * only images without one; scores by size, orientation and the primary flag, with no category
     * penalty.
     */
    public static Image findBestMatchByCategory(List<Image> images, int width, int height, ImageCategory category) {
        Image bestImage = null;

        if (images != null && !images.isEmpty()) {
            boolean isPortrait = height > width;

            int lastBestScore = Integer.MAX_VALUE;

            for (Image image : images) {

                if(image.category != category){
                    continue;
                }

                int score = Math.abs(image.getWidth() - width) + Math.abs(image.getHeight() - height);

                boolean isMatchScreenOrientation = (image.getHeight() > image.getWidth()) == isPortrait;
                if (!isMatchScreenOrientation) {
                    score *= 1.5f;
                }

                score += (image.primary ? 0 : NON_PRIMARY_PENALTY);

                if (score < lastBestScore) {
                    lastBestScore = score;
                    bestImage = image;
                    if (lastBestScore == 0) {
                        break;
                    }
                }
            }
        }

        return bestImage;
    }
}
