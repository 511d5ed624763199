/*
 * Feeds the search landing screen with view models built on background service tasks. The landing
 * load reads carousels from a CMS screen, while genre and text searches fetch feed results, and
 * each model also carries the recently viewed items read from saved settings. Every load reports
 * loading, cancels the running task and starts a new one, and results come back through onSuccess
 * or onError, which cache the model or the exception so that onViewStart can replay it. Genre and
 * text searches reuse the carousels kept by the last landing load, so they pass a null carousel
 * list if that load has not yet run. A text search model can be set aside and later restored for
 * local filtering.
 */
package tv.accedo.telstratv.ui.dataprovider;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.location.LocationHelper;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.Genre;
import tv.accedo.telstratv.model.GenreSearchResultItem;
import tv.accedo.telstratv.model.SearchAssetGalleryItem;
import tv.accedo.telstratv.model.SearchLandingViewModel;
import tv.accedo.telstratv.model.TextSearchResponse;
import tv.accedo.telstratv.parser.ApiGsonParser;
import tv.accedo.telstratv.service.ServiceManager;

public class SearchLandingDataProvider extends BaseDataProvider<SearchLandingViewModel> implements ServiceCallback<SearchLandingViewModel> {
    /**
     * Alias given to the single fallback carousel built when the CMS screen call fails or yields a
     * null list.
     */
    public static final String RECENTLY_VIEWED_CAROUSEL_ALIAS = "ttva_recently_viewed";

    /**
     * Default genre name to id map used by the landing and plain genre search models; a text
     * search puts its own related genres in its model instead.
     */
    private static final Map<String, Integer> DEFAULT_GENRE_ID_BY_NAME = new HashMap<>();
    /**
     * Returns the shared static map itself, so a change made through it alters the map passed to
     * every later landing and genre search model.
     */
    public Map<String, Integer> getDefaultGenreIdByNameMap()
    {
        return DEFAULT_GENRE_ID_BY_NAME;
    }

    static {
        DEFAULT_GENRE_ID_BY_NAME.put("Action", 1);
        DEFAULT_GENRE_ID_BY_NAME.put("Adventure", 2);
        DEFAULT_GENRE_ID_BY_NAME.put("Anime", 45);
        DEFAULT_GENRE_ID_BY_NAME.put("Animated", 44);
        DEFAULT_GENRE_ID_BY_NAME.put("Biography", 3);
        DEFAULT_GENRE_ID_BY_NAME.put("Comedy", 4);
        DEFAULT_GENRE_ID_BY_NAME.put("Crime", 89);
        DEFAULT_GENRE_ID_BY_NAME.put("Documentary", 8);
        DEFAULT_GENRE_ID_BY_NAME.put("Drama", 9);
        DEFAULT_GENRE_ID_BY_NAME.put("Family", 78);
        DEFAULT_GENRE_ID_BY_NAME.put("History", 121);
        DEFAULT_GENRE_ID_BY_NAME.put("Horror", 13);
        DEFAULT_GENRE_ID_BY_NAME.put("LGBTQI", 116);
        DEFAULT_GENRE_ID_BY_NAME.put("Musical", 14);
        DEFAULT_GENRE_ID_BY_NAME.put("Mystery", 15);
        DEFAULT_GENRE_ID_BY_NAME.put("Romance", 16);
        DEFAULT_GENRE_ID_BY_NAME.put("Reality", 174);
        DEFAULT_GENRE_ID_BY_NAME.put("Thriller", 19);
        DEFAULT_GENRE_ID_BY_NAME.put("War", 20);
    }

    /**
     * Styles passed to allCarousels when the landing screen is read.
     */
    private static final List<String> SUPPORTED_CAROUSEL_STYLES = new ArrayList<>();

    static {
        SUPPORTED_CAROUSEL_STYLES.add("portrait");
        SUPPORTED_CAROUSEL_STYLES.add("landscape");
    }

    /**
     * Carousels from the last landing load, written on the task thread and reused by every later
     * search model; null until loadLandingCarousels has finished its task.
     */
    private List<tv.accedo.telstratv.model.appcms.CmsCarousel> landingCarousels;
    /**
     * Failure of the last task, kept so that onViewStart reports it again instead of reloading;
     * cleared by the next success.
     */
    private ServiceException lastException;
    /**
     * Model saved by loadMatchedGenreSearchResult when isMain is true, and restored once by
     * loadLocalTextSearchResultOnPrevViewModel.
     */
    private SearchLandingViewModel prevViewModelOfTextSearching;
    private final LocationHelper locationHelper;

    public SearchLandingDataProvider(DataManager dataManager) {
        super(dataManager);
        locationHelper = dataManager.getLocationHelper();
    }


    /**
     * Reverse lookup by a linear scan of the default map, returning an empty string for an id that
     * is not in it. The ids in the map are all distinct, so at most one name can match; for
     * example, 45 gives "Anime".
     */
    public String getDefaultGenreNameById(int genreId) {
        for (String genreName : DEFAULT_GENRE_ID_BY_NAME.keySet()) {
            if (DEFAULT_GENRE_ID_BY_NAME.get(genreName) == genreId)
                return genreName;
        }
        return "";
    }

    @Override
    public void onViewStart() {
        // A cached model wins over a cached error, and the landing screen is fetched only when
        // neither exists, so coming back to the view does not refetch.
        if (model != null) {
            notifyDataProviderSuccess(model);
        } else if (lastException != null) {
            onError(lastException);
        } else {
            loadLandingCarousels();
        }
    }

    public void loadLandingCarousels() {
        notifyDataProviderLoading();
        // The new task then replaces the previous one in the shared task field.
        cancelTask();
        task = new ServiceTask<SearchLandingViewModel>(this) {
            @Override
            public SearchLandingViewModel call() throws ServiceException {
                List<tv.accedo.telstratv.model.appcms.CmsCarousel> carouselList = null;
                // A CMS failure is swallowed here, so it never reaches onError; only a failure
                // while reading recent items can still fail this task.
                try {
                    carouselList = ServiceManager.getCmsScreenService()
                            .retrieveCmsScreen("ttvapp-smartsearch-landing")
                            .allCarousels(SUPPORTED_CAROUSEL_STYLES);
                } catch (ServiceException e) {
                    // handled below by the recently viewed fallback
                }
                // fall back on a single recently viewed carousel
                if (carouselList == null) {
                    carouselList = new ArrayList<>();
                    tv.accedo.telstratv.model.appcms.CmsCarousel cmsCarousel = new tv.accedo.telstratv.model.appcms.CmsCarousel();
                    cmsCarousel.setAlias(RECENTLY_VIEWED_CAROUSEL_ALIAS);
                    carouselList.add(cmsCarousel);
                }
                // Set before the model is returned, so any search started after this point reuses
                // these carousels.
                landingCarousels = carouselList;
                // Landing model: recent items, no assets, the default genre map, NOT_SEARCHING,
                // and null in the slot where a text search passes its people.
                return new SearchLandingViewModel(getRecentSearchData(), Collections.EMPTY_LIST, DEFAULT_GENRE_ID_BY_NAME, SearchLandingViewModel.SearchType.NOT_SEARCHING, null, carouselList);
            }
        }.executeAndReturn();
    }

    /**
     * Only cancels the running task; model and lastException keep their values.
     */
    public void cancelSearch() {
        cancelTask();
    }


    /**
     * Parses the JSON list stored under the setting key with the shared Gson parser; a missing or
     * empty setting gives a new empty list.
     */
    private List<SearchAssetGalleryItem> getRecentSearchData() throws ServiceException
    {
        String recentViewedJsonString = dataManager.getSettings().load("search_recent_viewed_new", "");

        List<SearchAssetGalleryItem> recentViewedList = new ArrayList<>();
        if (!TextUtils.isEmpty(recentViewedJsonString)) {
            recentViewedList = ApiGsonParser.getInstance().fromJson(recentViewedJsonString,
                    new TypeToken<List<SearchAssetGalleryItem>>() {
                    }.getType());
        }
        return recentViewedList;
    }

    /**
     * Fetches genre results for the id and optional free text. The first result item's assets are
     * always used, and the second item's assets are appended only when the free text is empty. For
     * example, three items with no text give the assets of items 0 and 1, while any text gives
     * item 0 only.
     */
    public void loadGenreSearchResult(final int para_genreId, final String para_freeText) {
        notifyDataProviderLoading();
        cancelTask();
        task = new ServiceTask<SearchLandingViewModel>(this) {
            @Override
            public SearchLandingViewModel call() throws ServiceException {
                List<SearchAssetGalleryItem> recentViewedList = getRecentSearchData();

                final List<GenreSearchResultItem> searchResultItemList = ServiceManager.getFeedService()
                        .retrieveGenreSearch(para_genreId, para_freeText, getTriplets(), 60, 1);

                List<SearchAssetGalleryItem> assetGalleryItemList = new ArrayList<>();
                if (searchResultItemList != null && !searchResultItemList.isEmpty()) {
                    assetGalleryItemList.addAll(searchResultItemList.get(0).getAssets());
                    if (TextUtils.isEmpty(para_freeText) && searchResultItemList.size() > 1) {
                        assetGalleryItemList.addAll(searchResultItemList.get(1).getAssets());
                    }
                }
                return new SearchLandingViewModel(recentViewedList, assetGalleryItemList, DEFAULT_GENRE_ID_BY_NAME, SearchLandingViewModel.SearchType.GENRE_SEARCH, null, landingCarousels);
            }
        }.executeAndReturn();
    }

    /**
     * Same fetch and merge as loadGenreSearchResult, but the model takes its genre map from
     * preViewModel, which must be non-null because the task reads it. With isMain true,
     * preViewModel is also saved for a later restore.
     */
    public void loadMatchedGenreSearchResult(final int para_genreId, final String para_freeText, final SearchLandingViewModel preViewModel, boolean isMain) {
        notifyDataProviderLoading();
        cancelTask();
        if (isMain) {
            this.prevViewModelOfTextSearching = preViewModel;
        }
        task = new ServiceTask<SearchLandingViewModel>(this) {
            @Override
            public SearchLandingViewModel call() throws ServiceException {
                List<SearchAssetGalleryItem> recentViewedList = getRecentSearchData();
                List<GenreSearchResultItem> genreSearchResultItemList = ServiceManager.getFeedService()
                        .retrieveGenreSearch(para_genreId, para_freeText, getTriplets(), 60, 1);
                final List<SearchAssetGalleryItem> assetItemList = new ArrayList<>();
                if (genreSearchResultItemList != null && !genreSearchResultItemList.isEmpty()) {
                    assetItemList.addAll(genreSearchResultItemList.get(0).getAssets());
                    if (TextUtils.isEmpty(para_freeText) && genreSearchResultItemList.size() > 1) {
                        assetItemList.addAll(genreSearchResultItemList.get(1).getAssets());
                    }
                }
                return new SearchLandingViewModel(recentViewedList, assetItemList, preViewModel.getGenreIdByNameMap(), SearchLandingViewModel.SearchType.GENRE_SEARCH, null, landingCarousels);
            }
        }.executeAndReturn();
    }

    /**
     * Filters the current model in place on the task thread and returns that same model, so a
     * model must already be loaded.
     */
    public void loadLocalTextSearchResult(final int para_genreId, final String para_freeText) {
        notifyDataProviderLoading();
        cancelTask();

        task = new ServiceTask<SearchLandingViewModel>(this) {
            @Override
            public SearchLandingViewModel call() throws ServiceException {
                model.applyFilter(para_genreId, para_freeText);
                return getModel();
            }
        }.executeAndReturn();
    }

    public void loadLocalTextSearchResultOnPrevViewModel(final int para_genreId, final String para_freeText) {
        // Without a saved model this does nothing, not even a loading notice.
        if (this.prevViewModelOfTextSearching == null) {
            return;
        }
        notifyDataProviderLoading();
        cancelTask();
        // The saved model becomes current and the slot is cleared, so each saved model is restored
        // at most once.
        model = this.prevViewModelOfTextSearching;
        prevViewModelOfTextSearching = null;

        task = new ServiceTask<SearchLandingViewModel>(this) {
            @Override
            public SearchLandingViewModel call() throws ServiceException {
                model.applyFilter(para_genreId, para_freeText);
                return getModel();
            }
        }.executeAndReturn();
    }


    /**
     * Text search: assets and people come from the response, and its related genres become the
     * model's genre map. A null response gives no assets, no people and an empty map.
     */
    public void loadTextSearchResult(final String searchKey) {
        notifyDataProviderLoading();
        cancelTask();
        task = new ServiceTask<SearchLandingViewModel>(this) {
            @Override
            public SearchLandingViewModel call() throws ServiceException {
                List<SearchAssetGalleryItem> recentViewedList = getRecentSearchData();

                final TextSearchResponse searchResponse = ServiceManager.getFeedService()
                        .retrieveTextSearch(searchKey, getTriplets());

                Map<String, Integer> relatedGenreIdByName = new HashMap<>();
                if (searchResponse != null && searchResponse.getRelatedGenres() != null) {
                    for (Genre g : searchResponse.getRelatedGenres()) {
                        // The size check runs before each add, so the loop stops once 30 distinct
                        // names are stored; a repeated name overwrites its entry and does not grow
                        // the map.
                        if (relatedGenreIdByName.size() == 30) {
                            break;
                        }
                        // Genres with an empty name or id are skipped, and a non-numeric id is
                        // printed and dropped without failing the search.
                        if (!TextUtils.isEmpty(g.getGenreName()) && !TextUtils.isEmpty(g.getGenreId())) {
                            try {
                                relatedGenreIdByName.put(g.getGenreName(), Integer.valueOf(g.getGenreId()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                return new SearchLandingViewModel(recentViewedList, searchResponse != null && searchResponse.getAssets() != null ? searchResponse.getAssets() : Collections.EMPTY_LIST, relatedGenreIdByName, SearchLandingViewModel.SearchType.TEXT_SEARCH, searchResponse != null && searchResponse.getPeople() != null ? searchResponse.getPeople() : null, landingCarousels);
            }
        }.executeAndReturn();
    }

    private String getTriplets() {
        // Without a location helper, searches send an empty triplet string.
        if(locationHelper == null) return "";

        return locationHelper.getTriplets();
    }

    @Override
    public void onSuccess(SearchLandingViewModel t) {
        model = t;
        lastException = null;
        notifyDataProviderSuccess(t);
    }

    @Override
    public void onError(ServiceException e) {
        // Drops the model, so onViewStart replays the error rather than an older result.
        model = null;
        lastException = e;
        notifyDataProviderError(e);
    }

    /**
     * Left empty, so stopping the view does not cancel a running task here.
     */
    @Override
    public void onViewStop() {
    }
}
