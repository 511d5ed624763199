/*
 * Extends AssetGalleryItem with the genre list from the JSON "genres" field, a lookup by genre id,
 * and Parcelable support that writes the genres after the parent's fields.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * SearchAssetGalleryItem that have fields for search purpose.
 */
public class SearchAssetGalleryItem extends AssetGalleryItem {
    @SerializedName("genres")
    private List<Genre> genres;

    public List<Genre> getGenres() {
        return genres;
    }

    /**
     * Exact, case-sensitive match on the id string; a missing genre list or genres without an id
     * give false.
     */
    public boolean hasGenreID(String genreID) {
        if (getGenres() != null) {
            for (Genre genre : getGenres()) {
                if (genre.getGenreId() != null && genre.getGenreId().equals(genreID)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, and the constructor below reads them back in the same
        // order. Changing either side alone misaligns the parcel.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.genres);
    }

    protected SearchAssetGalleryItem(Parcel in) {
        super(in);
        this.genres = in.createTypedArrayList(Genre.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SearchAssetGalleryItem> CREATOR = new Parcelable.Creator<SearchAssetGalleryItem>() {
        @Override
        public SearchAssetGalleryItem createFromParcel(Parcel source) {
            return new SearchAssetGalleryItem(source);
        }

        @Override
        public SearchAssetGalleryItem[] newArray(int size) {
            return new SearchAssetGalleryItem[size];
        }
    };
}
