/*
 * Carries a genre id and name that Gson fills from the exposed fields, and moves them between
 * components as a Parcelable.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a genre of a search result; the id is numeric text.
 */
public class Genre implements Parcelable {
    @Expose
    @SerializedName("genreId")
    private String genreId;

    @Expose
    @SerializedName("genreName")
    private String genreName;

    public String getGenreId() {
        return genreId;
    }

    public String getGenreName() {
        return genreName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the name; the Parcel constructor must read them in that order,
        // or the two values swap.
        dest.writeString(this.genreId);
        dest.writeString(this.genreName);
    }

    protected Genre(Parcel in) {
        this.genreId = in.readString();
        this.genreName = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<Genre> CREATOR = new Parcelable.Creator<Genre>() {
        @Override
        public Genre createFromParcel(Parcel source) {
            return new Genre(source);
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };
}
