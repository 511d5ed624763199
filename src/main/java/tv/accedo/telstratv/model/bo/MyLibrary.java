/*
 * Groups a user's movie and series holdings, each split into rentals and purchases, as Gson fills
 * them and as they pass between components as a Parcelable. The four list accessors walk from the
 * group to its rentals or purchases. When either level is null they fall back to an immutable
 * empty list, so callers can iterate without null checks but cannot add to that fallback.
 */
package tv.accedo.telstratv.model.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class MyLibrary implements Parcelable {
    @SerializedName("movies")
    @Expose
    private TtvboMyAsset movies;
    @SerializedName("series")
    @Expose
    private TtvboMyAsset series;

    public TtvboMyAsset getMovies() {
        return movies;
    }

    public void setMovies(TtvboMyAsset movies) {
        this.movies = movies;
    }

    public TtvboMyAsset getSeries() {
        return series;
    }

    public void setSeries(TtvboMyAsset series) {
        this.series = series;
    }

    /**
     * Reads the two groups in the order writeToParcel writes them, and a group written as null
     * comes back as null.
     */
    protected MyLibrary(Parcel in) {
        this.movies = in.readParcelable(BoMyAsset.class.getClassLoader());
        this.series = in.readParcelable(BoMyAsset.class.getClassLoader());
    }
    public MyLibrary(){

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

    public static final Creator<MyLibrary> CREATOR = new Creator<MyLibrary>() {
        @Override
        public MyLibrary createFromParcel(Parcel source) {
            return new MyLibrary(source);
        }

        @Override
        public MyLibrary[] newArray(int size) {
            return new MyLibrary[size];
        }
    };

    /**
     * In the empty case the result is the shared immutable Collections.emptyList, so adding to it
     * throws UnsupportedOperationException.
     */
    public List<TtvboPurchaseInfo> getRentedMovieItems() {
        if (this.getMovies() != null && this.getMovies().getRentals() != null) {
            return this.getMovies().getRentals();
        }

        return Collections.emptyList();
    }


    public List<TtvboPurchaseInfo> getBoughtMovieItems() {
        if (this.getMovies() != null && this.getMovies().getBoughts() != null) {
            return this.getMovies().getBoughts();
        }

        return Collections.emptyList();
    }


    public List<TtvboPurchaseInfo> getRentedTVItems() {
        if (this.getSeries() != null && this.getSeries().getRentals() != null) {
            return this.getSeries().getRentals();
        }

        return Collections.emptyList();
    }


    public List<TtvboPurchaseInfo> getBoughtTVItems() {
        if (this.getSeries() != null && this.getSeries().getBoughts() != null) {
            return this.getSeries().getBoughts();
        }

        return Collections.emptyList();
    }
}
