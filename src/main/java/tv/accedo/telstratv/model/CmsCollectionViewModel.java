/*
 * Wraps a CmsCarousel for a collection screen and can travel as a Parcelable. The public
 * constructor and the setter set the carousel, while the parcel constructor sets only the item
 * list.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.model.appcms.CmsCarouselItem;

public class CmsCollectionViewModel implements Parcelable {

    private List<CmsCarouselItem> mCmsCarouselItem;

    public CmsCarousel getCmsCarousel() {
        return cmsCarousel;
    }

    public void setCmsCarousel(CmsCarousel cmsCarousel) {
        this.cmsCarousel = cmsCarousel;
    }

    private CmsCarousel cmsCarousel;

    public CmsCollectionViewModel(CmsCarousel cmsCarousel) {
        this.cmsCarousel = cmsCarousel;
    }

    /**
     * Only the item list is read here, so the carousel stays null on an instance rebuilt from a
     * parcel.
     */
    protected CmsCollectionViewModel(Parcel in) {
        mCmsCarouselItem = in.createTypedArrayList(CmsCarouselItem.CREATOR);
    }

    public static final Creator<CmsCollectionViewModel> CREATOR = new Creator<CmsCollectionViewModel>() {
        @Override
        public CmsCollectionViewModel createFromParcel(Parcel in) {
            return new CmsCollectionViewModel(in);
        }

        @Override
        public CmsCollectionViewModel[] newArray(int size) {
            return new CmsCollectionViewModel[size];
        }
    };

    public List<CmsCarouselItem> getCmsCarouselItem() {
        return mCmsCarouselItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the item list. On an instance made by the public constructor that list is null,
     * so the rebuilt copy also has a null list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mCmsCarouselItem);
    }
}
