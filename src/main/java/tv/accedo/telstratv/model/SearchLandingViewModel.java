/*
 * Holds what the search screen shows: recently viewed items, the full asset results, a filtered
 * copy, genre ids by name, cast and crew, CMS carousels and the current search type. applyFilter
 * builds the filtered list from the full one and switches the type to LOCAL_TEXT_SEARCH. After
 * that, getAssetGalleryItems returns the filtered list instead of the full one. The whole state
 * travels through Parcelable, and writeToParcel and the private Parcel constructor must handle the
 * fields in the same order.
 */
package tv.accedo.telstratv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.ui.widget.SearchFilterView;

/**
 * Kind of ViewModel for the search screen, holds and arranges values for the ui.
 */
public class SearchLandingViewModel implements Parcelable {
    private SearchType mCurrentSearchType;
    private Map<String, Integer> mGenreIdByNameMap;
    private List<People> mCastAndCrew;
    private List<CmsCarousel> mCmsCarousels;
    private List<SearchAssetGalleryItem> mRecentlyViewedList;
    private List<SearchAssetGalleryItem> mAssetGalleryItems;
    /**
     * Null until applyFilter runs or a parcel supplies it.
     */
    private List<SearchAssetGalleryItem> mFilteredAssetItems;

    public SearchLandingViewModel(List<SearchAssetGalleryItem> recentlyViewedList,
                                  List<SearchAssetGalleryItem> assetGalleryItems,
                                  Map<String, Integer> genreIdByNameMap,
                                  SearchType currentSearchType,
                                  List<People> castAndCrew,
                                  List<CmsCarousel> cmsCarousels) {
        this.mRecentlyViewedList = recentlyViewedList;
        this.mAssetGalleryItems = assetGalleryItems;
        this.mGenreIdByNameMap = genreIdByNameMap;
        this.mCurrentSearchType = currentSearchType;
        this.mCastAndCrew = castAndCrew;
        this.mCmsCarousels = cmsCarousels;
    }

    private SearchLandingViewModel(Parcel in) {
        this.mRecentlyViewedList = in.createTypedArrayList(SearchAssetGalleryItem.CREATOR);
        this.mAssetGalleryItems = in.createTypedArrayList(SearchAssetGalleryItem.CREATOR);
        this.mFilteredAssetItems = in.createTypedArrayList(SearchAssetGalleryItem.CREATOR);
        int mapSize = in.readInt();
        mGenreIdByNameMap = new HashMap<>();

        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            int value = in.readInt();
            mGenreIdByNameMap.put(key, value);
        }

        // -1 is written for a missing search type
        int searchTypeOrdinal = in.readInt();
        // Restores the enum from its ordinal, so the order of the SearchType constants must stay
        // the same between writing and reading.
        this.mCurrentSearchType = searchTypeOrdinal < 0 ? null : SearchType.values()[searchTypeOrdinal];
        this.mCastAndCrew = in.createTypedArrayList(People.CREATOR);
        this.mCmsCarousels = in.createTypedArrayList(CmsCarousel.CREATOR);
    }

    public Map<String, Integer> getGenreIdByNameMap() {
        return mGenreIdByNameMap;
    }

    public List<SearchAssetGalleryItem> getRecentlyViewedList() {
        return mRecentlyViewedList;
    }

    public List<SearchAssetGalleryItem> getAssetGalleryItems() {
        // In LOCAL_TEXT_SEARCH this returns the filtered list. That list may be empty even when
        // isAssetResultEmpty is false, because that check looks only at the full results.
        if (getCurrentSearchType() == SearchType.LOCAL_TEXT_SEARCH) {
            return mFilteredAssetItems;
        } else {
            return mAssetGalleryItems;
        }
    }

    public boolean isAssetResultEmpty() {
        return mAssetGalleryItems == null || mAssetGalleryItems.size() == 0;
    }

    public void setGenreIdByNameMap(Map<String, Integer> genreIdByNameMap) {
        this.mGenreIdByNameMap = genreIdByNameMap;
    }

    public void applyFilter(int genreId, String type) {
        List<SearchAssetGalleryItem> filteredList = new ArrayList<>();

        if (mAssetGalleryItems != null && mAssetGalleryItems.size() > 0) {
            String genreIdString = String.valueOf(genreId);
            boolean hasAppliedTypeFilter = !TextUtils.isEmpty(type);
            // A genreId of 0 or below disables the genre test, and an empty type disables the type
            // test.
            boolean hasAppliedGenreFilter = genreId > 0;
            // Any non-empty type other than the MOVIES filter name keeps only non-movies, because
            // the test is whether isMovie equals this flag. For example, type "MOVIES" with
            // genreId 7 keeps movies that carry genre "7", and type "" with genreId 0 keeps every
            // item.
            boolean shouldFilterIncludeMovieItem = type.equals(SearchFilterView.FilterType.MOVIES.name());

            for (SearchAssetGalleryItem item : mAssetGalleryItems) {
                if (hasAppliedGenreFilter && !item.hasGenreID(genreIdString))
                    continue;

                if (hasAppliedTypeFilter && (shouldFilterIncludeMovieItem != item.isMovie()))
                    continue;

                filteredList.add(item);
            }
        }

        // Set even when there are no results, so getAssetGalleryItems then returns the new empty
        // list.
        mCurrentSearchType = SearchType.LOCAL_TEXT_SEARCH;
        this.mFilteredAssetItems = filteredList;
    }

    public List<People> getCastAndCrew() {
        return mCastAndCrew;
    }

    public List<CmsCarousel> getCmsCarousels() {
        return mCmsCarousels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mRecentlyViewedList);
        dest.writeTypedList(this.mAssetGalleryItems);
        dest.writeTypedList(this.mFilteredAssetItems);
        // The map is written as its size followed by key and value pairs, which the Parcel
        // constructor reads back into a new HashMap.
        dest.writeInt(mGenreIdByNameMap.size());

        for (Map.Entry<String, Integer> entry : mGenreIdByNameMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }

        dest.writeInt(mCurrentSearchType == null ? -1 : mCurrentSearchType.ordinal());
        dest.writeTypedList(this.mCastAndCrew);
        dest.writeTypedList(this.mCmsCarousels);
    }

    public SearchType getCurrentSearchType() {
        return mCurrentSearchType;
    }

    public static final Parcelable.Creator<SearchLandingViewModel> CREATOR = new Parcelable.Creator<SearchLandingViewModel>() {
        @Override
        public SearchLandingViewModel createFromParcel(Parcel source) {
            return new SearchLandingViewModel(source);
        }

        @Override
        public SearchLandingViewModel[] newArray(int size) {
            return new SearchLandingViewModel[size];
        }
    };

    /**
     * Only LOCAL_TEXT_SEARCH changes behaviour in this class: it makes getAssetGalleryItems return
     * the filtered list.
     */
    public enum SearchType {
        NOT_SEARCHING(0),
        GENRE_SEARCH(1),
        TEXT_SEARCH(2),
        LOCAL_TEXT_SEARCH(3);

        int mCode;

        SearchType(int code) {
            mCode = code;
        }
    }
}
