/*
 * Pairs a movies group and a series group of library assets, which Gson fills from the "movies"
 * and "series" keys, and passes them between components as a Parcelable. The Parcel constructor
 * reads the two nested Parcelables in the same order that writeToParcel writes them, so movies
 * must stay first.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LibraryContent implements Parcelable {
    @SerializedName("movies")
    @Expose
    private BoMyAsset movies;
    @SerializedName("series")
    @Expose
    private BoMyAsset series;

    public BoMyAsset getMovies() {
        return movies;
    }

    public void setMovies(BoMyAsset movies) {
        this.movies = movies;
    }

    public BoMyAsset getSeries() {
        return series;
    }

    public void setSeries(BoMyAsset series) {
        this.series = series;
    }

    protected LibraryContent(Parcel in) {
        // readParcelable returns null where null was written, so either group may be absent after
        // a round trip.
        this.movies = in.readParcelable(BoMyAsset.class.getClassLoader());
        this.series = in.readParcelable(BoMyAsset.class.getClassLoader());
    }
    public LibraryContent(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.movies, flags);
        dest.writeParcelable(this.series, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LibraryContent> CREATOR = new Creator<LibraryContent>() {
        @Override
        public LibraryContent createFromParcel(Parcel source) {
            return new LibraryContent(source);
        }

        @Override
        public LibraryContent[] newArray(int size) {
            return new LibraryContent[size];
        }
    };
}
