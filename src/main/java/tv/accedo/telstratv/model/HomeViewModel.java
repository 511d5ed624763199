/*
 * Holds the carousel list for the home page so Android can pass it between components as a
 * Parcelable. writeToParcel writes the list as a typed list, and the private Parcel constructor,
 * reached through CREATOR, rebuilds it with CmsCarousel.CREATOR, so each carousel must itself be
 * Parcelable.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import tv.accedo.telstratv.model.appcms.CmsCarousel;

/**
 * View of all the carousels on the home page.
 */

public class HomeViewModel implements Parcelable {

    private List<CmsCarousel> mCmsCarousels;

    public HomeViewModel(List<CmsCarousel> cmsCarousels) {
        mCmsCarousels = cmsCarousels;
    }

    private HomeViewModel(Parcel in) {
        // Yields a new ArrayList, so the restored model does not share the list the sender held; a
        // null list is written and read back as null.
        mCmsCarousels = in.createTypedArrayList(CmsCarousel.CREATOR);
    }

    public List<CmsCarousel> getCmsCarousels() {
        return mCmsCarousels;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mCmsCarousels);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeViewModel> CREATOR = new Creator<HomeViewModel>() {
        @Override
        public HomeViewModel createFromParcel(Parcel in) {
            return new HomeViewModel(in);
        }

        @Override
        public HomeViewModel[] newArray(int size) {
            return new HomeViewModel[size];
        }
    };
}
