/*
 * Supplies one two-tab view model to the screen, a wishlist tab and a purchase tab, through the
 * base provider's loading, success and error notifications. onViewStart picks what to load from
 * the model's current tab, the login state and the remembered query flags and errors, while
 * refresh forces a reload of whichever tab is current. Both loads share the same model: the
 * wishlist task fills it with carousels merged from the remote wishlist and the locally stored
 * list, and the library callback fills it with rented and bought carousels. Each load calls
 * cancelTask before it replaces the shared task field.
 */
package tv.accedo.telstratv.ui.dataprovider;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.MyListManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.MyListItem;
import tv.accedo.telstratv.model.MyListViewModel;
import tv.accedo.telstratv.model.bo.MoviePurchaseItem;
import tv.accedo.telstratv.model.bo.MyLibrary;
import tv.accedo.telstratv.model.bo.MyLibraryCarousel;
import tv.accedo.telstratv.model.bo.MyLibraryUI;
import tv.accedo.telstratv.model.bo.TtvboPurchaseInfo;
import tv.accedo.telstratv.model.bo.TvPurchaseItem;
import tv.accedo.telstratv.model.bo.WishListCarousel;
import tv.accedo.telstratv.model.bo.WishListCarouselItem;
import tv.accedo.telstratv.model.bo.WishListResponse;
import tv.accedo.telstratv.model.bo.WishlistAsset;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.UserService;

public class MyLibraryDataProvider extends BaseDataProvider<MyListViewModel> {

    /**
     * Set when a wishlist query starts. While it is set, a model exists and forceRefresh is false,
     * loadWishlist reuses the model instead of querying. onViewStart clears it after starting a
     * library load, so the next wishlist request fetches again.
     */
    private boolean wishlistQueried = false;
    /**
     * Set when a library query starts and never cleared here, so onViewStart auto-loads the
     * purchase tab at most once per provider; later starts reuse the model or replay the stored
     * error.
     */
    private boolean mylibraryQueried = false;

    private UserService userService;
    /**
     * Failure of the latest remote wishlist request, or null after a success. It is recorded even
     * when the error is swallowed and only local items are shown, so callers can still read it
     * through getLastWishlistQueryException.
     */
    private ServiceException lastWishlistQueryException;
    /**
     * Failure of the last library load, cleared on success; onViewStart and the cached path of
     * loadMyLibrary report it again instead of querying.
     */
    private ServiceException lastMyLibraryQueryException;
    private MyListManager mMyListManager;

    public ServiceException getLastWishlistQueryException() {
        return lastWishlistQueryException;
    }

    /**
     * The user service is fetched once here, so every load of this provider uses that same
     * instance.
     */
    public MyLibraryDataProvider(DataManager dataManager, MyListManager myListManager) {
        super(dataManager);
        userService = ServiceManager.getUserService();
        mMyListManager = myListManager;
    }

    @Override
    protected void onViewStart() {
        // Order of checks: on the purchase tab, a first library load runs only for a logged-in
        // user with hasCompletedFrs true. Otherwise a stored library error is reported on either
        // tab, then the purchase tab reuses the model and the wishlist tab is fetched again.
        // Example: wishlist tab with no stored library error means a fresh wishlist query on every
        // start.
        if (model != null) {
            if (model.getCurTab() == MyListViewModel.Tab.PURCHASE && !mylibraryQueried
                    && UserManager.getInstance().isLoggedIn() && UserManager.getInstance().hasCompletedFrs()) {
                // OK to load my library.
                loadMyLibrary(true);
                wishlistQueried = false; // Reset this so that wishlist will be reloaded next time.
            } else {
                if (lastMyLibraryQueryException != null) {
                    notifyDataProviderError(lastMyLibraryQueryException);
                } else {
                    if (model.getCurTab() == MyListViewModel.Tab.PURCHASE) {
                        notifyDataProviderSuccess(model);
                    } else {
                        loadWishlist(true);
                    }
                }
            }
        } else {
            // The first query.  default to wishlist.
            loadWishlist(true);
        }
    }

    /**
     * With forceRefresh false, an earlier query plus an existing model are enough to switch the
     * tab and report the cached carousels. Otherwise it marks the query, signals loading, cancels
     * the running task and starts a task that rebuilds the model.
     */
    public void loadWishlist(boolean forceRefresh) {
        if (wishlistQueried && !forceRefresh && model != null) {
            // No need to refresh.
            model.setCurTab(MyListViewModel.Tab.WISHLIST);
            notifyDataProviderSuccess(model);
            return;
        }
        wishlistQueried = true;
        notifyDataProviderLoading();
        cancelTask();
        ServiceCallback<MyListViewModel> callback = new ServiceCallback<MyListViewModel>() {
            @Override
            public void onSuccess(MyListViewModel response) {
                // The task changes the provider's model itself and returns it, so the model
                // reported here is the same object as response.
                notifyDataProviderSuccess(model);
            }

            @Override
            public void onError(ServiceException exception) {
                notifyDataProviderError(exception);
            }
        };
        task = new ServiceTask<MyListViewModel>(callback) {
            @Override
            public MyListViewModel call() throws ServiceException {
                // A model created on the first query is the one onViewStart later inspects; an
                // existing model keeps its library data and only its carousels and tab change.
                if (model == null) {
                    model = new MyListViewModel();
                }

                WishListResponse wishlistResponse = queryWishlist();
                List<MyListItem> localMyListItems = queryLocalMyList();
                model.setWishListCarousels(generateWishListCarousel(wishlistResponse, localMyListItems));
                model.setCurTab(MyListViewModel.Tab.WISHLIST);
                return model;
            }

            WishListResponse queryWishlist() throws ServiceException {
                // A logged-out user gets null without any request, which leaves only local items
                // in the carousels and leaves the stored wishlist error unchanged.
                if (UserManager.getInstance().isLoggedIn()) {
                    try {
                        String userId = UserManager.getInstance().getUuid();
                        String accessToken = UserManager.getInstance().getAccessToken();
                        boolean isOKAPIEnabled = dataManager.isOKAPIEnabled();
                        WishListResponse response = userService.retrieveWishlist(userId, accessToken, isOKAPIEnabled);
                        lastWishlistQueryException = null;
                        return response;
                    } catch (ServiceException e) {
                        lastWishlistQueryException = e;
                        // Only an expired authentication is passed on; other failures yield no wishlist.
                        if (e.getErrorCode() == 401) {
                            throw e;
                        }
                    }
                }

                return null;
            }

            // Any exception from the local store becomes null, which generateWishListCarousel
            // treats like an empty list.
            List<MyListItem> queryLocalMyList() {
                List<MyListItem> allItems = null;
                try {
                    allItems = mMyListManager.getAllItems();
                } catch (Exception e) {
                    allItems = null;
                }
                return allItems;
            }

        }.executeAndReturn();
    }

    /**
     * Builds up to four carousels in a fixed order: Box Office movies, local movies, Box Office
     * TV, local TV, dropping empty groups. A local group is titled Other Movies or Other TV Shows
     * only when the matching Box Office carousel exists. Example: two local movies and one remote
     * show give a Movies carousel followed by TV Shows available on Box Office.
     */
    private List<WishListCarousel> generateWishListCarousel(WishListResponse wishListResponse, List<MyListItem> localMyList) {
        List<WishListCarouselItem> localMoviesCarouselItems = new ArrayList<>();
        List<WishListCarouselItem> localTvsCarouselItems = new ArrayList<>();
        if (localMyList != null && !localMyList.isEmpty()) {
            for (MyListItem item : localMyList) {
                WishListCarousel.Type type;
                // Any asset type other than "movie" (compared ignoring case), including a null
                // type, is treated as TV.
                if ("movie".equalsIgnoreCase(item.getAssetType())) {
                    type = WishListCarousel.Type.TTV_MOVIE;
                } else {
                    type = WishListCarousel.Type.TTV_TV;
                }

                WishListCarouselItem carouselItem = new WishListCarouselItem(type, item.getAssetId(), item.getTitle(), item.getImageUrl());
                if (type == WishListCarousel.Type.TTV_MOVIE) {
                    localMoviesCarouselItems.add(carouselItem);
                } else {
                    localTvsCarouselItems.add(carouselItem);
                }
            }
        }

        List<WishListCarouselItem> boMoviesCarouselItems = new ArrayList<>();
        List<WishListCarouselItem> boTVsCarouselItems = new ArrayList<>();
        if (wishListResponse != null) {
            for (WishlistAsset movie : wishListResponse.getMovies()) {
                String slickUrl = movie.getSlickImageUrl("slick");
                String keyartUrl = movie.getSlickImageUrl("keyart");
                // The slick image is preferred; when it is null or empty the keyart URL is used
                // instead, and setKeyartUrl(true) records that the fallback was taken.
                WishListCarouselItem carouselItem = new WishListCarouselItem(WishListCarousel.Type.BO_MOVIE, movie.id, movie.title, TextUtils.isEmpty(slickUrl)? keyartUrl: slickUrl);
                carouselItem.setKeyartUrl(TextUtils.isEmpty(slickUrl));
                boMoviesCarouselItems.add(carouselItem);
            }

            for (WishlistAsset tv : wishListResponse.getTVs()) {
                String slickUrl = tv.getSlickImageUrl("slick");
                String keyartUrl = tv.getSlickImageUrl("keyart");
                WishListCarouselItem carouselItem = new WishListCarouselItem(WishListCarousel.Type.BO_TV, tv.id, tv.title, TextUtils.isEmpty(slickUrl)? keyartUrl: slickUrl);
                carouselItem.setKeyartUrl(TextUtils.isEmpty(slickUrl));
                boTVsCarouselItems.add(carouselItem);
            }
        }

        List<WishListCarousel> carousels = new ArrayList<>();

        // BO Movies
        WishListCarousel boMovieCarousel = null;
        if (!boMoviesCarouselItems.isEmpty()) {
            boMovieCarousel = new WishListCarousel(WishListCarousel.Type.BO_MOVIE, boMoviesCarouselItems, "Movies available on Box Office");
            carousels.add(boMovieCarousel);
        }

        //Local Movies
        if (!localMoviesCarouselItems.isEmpty()) {
            String moviesTitle = (boMovieCarousel == null) ? "Movies" : "Other Movies";
            carousels.add(new WishListCarousel(WishListCarousel.Type.TTV_MOVIE, localMoviesCarouselItems, moviesTitle));
        }

        // BO TVs
        WishListCarousel boTvCarousel = null;
        if (!boTVsCarouselItems.isEmpty()) {
            boTvCarousel = new WishListCarousel(WishListCarousel.Type.BO_TV, boTVsCarouselItems, "TV Shows available on Box Office");
            carousels.add(boTvCarousel);
        }

        //Local TVs
        if (!localTvsCarouselItems.isEmpty()) {
            String tvShowsTitle = (boTvCarousel == null) ? "TV Shows" : "Other TV Shows";
            carousels.add(new WishListCarousel(WishListCarousel.Type.TTV_TV, localTvsCarouselItems, tvShowsTitle));
        }

        return carousels;
    }

    /**
     * Unlike loadWishlist, the cached path replays a stored error before falling back to the
     * model.
     */
    public void loadMyLibrary(boolean forceRefresh) {
        if (mylibraryQueried && !forceRefresh && model != null) {
            // No need to refresh.
            model.setCurTab(MyListViewModel.Tab.PURCHASE);
            if (lastMyLibraryQueryException != null) {
                notifyDataProviderError(lastMyLibraryQueryException);
            } else {
                notifyDataProviderSuccess(model);
            }
            return;
        }
        mylibraryQueried = true;
        notifyDataProviderLoading();
        cancelTask();
        ServiceCallback<MyLibraryUI> callback = new ServiceCallback<MyLibraryUI>() {
            @Override
            public void onSuccess(MyLibraryUI myLibraryUI) {
                // The model is created on the callback side because the library task never touches
                // it; a wishlist load may already have created it.
                if (model == null) {
                    model = new MyListViewModel();
                }
                model.setMyLibrary(myLibraryUI);
                model.setCurTab(MyListViewModel.Tab.PURCHASE);
                notifyDataProviderSuccess(model);
                lastMyLibraryQueryException = null;
            }

            @Override
            public void onError(ServiceException exception) {
                // Stored so that later view starts and cached calls show the same error without a
                // new request.
                lastMyLibraryQueryException = exception;
                notifyDataProviderError(exception);
            }
        };
        task = new ServiceTask<MyLibraryUI>(callback) {
            @Override
            public MyLibraryUI call() throws ServiceException {
                // Unlike the wishlist task, this runs without a login check, and any
                // ServiceException from the request goes to onError.
                String userId = UserManager.getInstance().getUuid();
                String accessToken = UserManager.getInstance().getAccessToken();
                MyLibrary response = null;
                response = queryMyLibrary(userId, accessToken);

                MyLibraryUI myLibraryUI = new MyLibraryUI();
                // instance object for movie items
                List<MoviePurchaseItem> movieItems = new ArrayList<MoviePurchaseItem>();
                // Rented movies come first, then bought ones, each tagged "rent" or "buy" within
                // one movie carousel, which is added only when at least one movie exists.
                for (TtvboPurchaseInfo item : response.getRentedMovieItems()) {
                    MoviePurchaseItem movie = new MoviePurchaseItem("rent", item);
                    movieItems.add(movie);
                }

                for (TtvboPurchaseInfo item : response.getBoughtMovieItems()) {
                    MoviePurchaseItem movie = new MoviePurchaseItem("buy", item);
                    movieItems.add(movie);
                }

                if (!movieItems.isEmpty()) {
                    MyLibraryCarousel carousel = new MyLibraryCarousel(MyLibraryCarousel.Type.MOVIE, movieItems);
                    myLibraryUI.add(carousel);
                }

                // instance object for TV items
                List<TvPurchaseItem> tvItems = new ArrayList<TvPurchaseItem>();
                // TV has only bought items; with no purchases at all, no carousels are added to
                // myLibraryUI.
                for (TtvboPurchaseInfo item : response.getBoughtTVItems()) {
                    TvPurchaseItem tv = new TvPurchaseItem(item);
                    tvItems.add(tv);
                }

                if (!tvItems.isEmpty()) {
                    myLibraryUI.add(new MyLibraryCarousel(MyLibraryCarousel.Type.TV, tvItems));
                }
                return myLibraryUI;
            }

            private MyLibrary queryMyLibrary(String userId, String accessToken) throws ServiceException {
                MyLibrary library;
                boolean isOKAPIEnabled = dataManager.isOKAPIEnabled();
                library = userService.retriveMyLibrary(userId, accessToken, isOKAPIEnabled);
                return library;
            }
        }.executeAndReturn();

        // Reached only when a query is started; the cached early return leaves this flag
        // unchanged.
        UserManager.getInstance().setLibraryRefresh(false);
    }

    /**
     * Anything other than the wishlist tab reloads the library. It reads the model's tab, so an
     * earlier load must have created the model.
     */
    public void refresh() {
        if (model.getCurTab() == MyListViewModel.Tab.WISHLIST) {
            loadWishlist(true);
        } else {
            loadMyLibrary(true);
        }
    }
}
