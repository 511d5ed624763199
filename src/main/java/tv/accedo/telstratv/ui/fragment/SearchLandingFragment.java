/*
 * Runs the search screen, which has a search bar, a genre tag list, a content-type filter, landing
 * carousels and three result grids, and switches between landing, genre browsing, keyword search
 * and keyword-plus-genre views. User events such as typing, genre taps, filter picks and clears
 * choose a SearchViewType and ask the SearchLandingDataProvider for data. The provider reports
 * back through onDataProviderLoading, onDataProviderSuccess or onDataProviderError, and
 * onDataProviderSuccess uses the current mViewType to decide which grid to fill and which views to
 * show. The mode, selected genre id, last query and keyboard flag are shared by these steps and
 * are saved and restored across instance state. Asset taps open the springboard screen and move
 * the asset to the front of a recently viewed list, which is stored as JSON in settings.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.module.analytics.GoogleAnalyticsModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.GoogleAnalyticsManager;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.databinding.FragmentSearchLandingBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.People;
import tv.accedo.telstratv.model.SearchAssetGalleryItem;
import tv.accedo.telstratv.model.SearchLandingViewModel;
import tv.accedo.telstratv.parser.ApiGsonParser;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;
import tv.accedo.telstratv.ui.adapter.AssetGalleryAdapter;
import tv.accedo.telstratv.ui.adapter.CastAndCrewGalleryAdapter;
import tv.accedo.telstratv.ui.adapter.GenreListAdapter;
import tv.accedo.telstratv.ui.adapter.SearchGalleryItemClickListener;
import tv.accedo.telstratv.ui.adapter.SearchResultGalleryAdapter;
import tv.accedo.telstratv.ui.adapter.SmartSearchLandingAdapter;
import tv.accedo.telstratv.ui.behavior.OverScrollAwareGridLayoutManager;
import tv.accedo.telstratv.ui.dataprovider.SearchLandingDataProvider;
import tv.accedo.telstratv.ui.widget.GridDividerItemDecoration;
import tv.accedo.telstratv.ui.widget.RecyclerViewPreloader;
import tv.accedo.telstratv.ui.widget.SearchBar;
import tv.accedo.telstratv.ui.widget.SearchFilterView;
import tv.accedo.telstratv.util.Settings;

public class SearchLandingFragment extends BaseDataFragment<SearchLandingViewModel, SearchLandingDataProvider>
        implements GenreListAdapter.GenreListener,
        SearchBar.SearchBarListener,
        SearchFilterView.SearchFilterListener,
        SearchGalleryItemClickListener,
        SmartSearchLandingAdapter.LandingCarouselOnClickListener {

    /**
     * Minimum keyword length for a genre tap during a text search to count as the keyword matching
     * the genre name. For example, keyword "dra" (3 chars) and tag "Drama" switch to
     * TEXT_GENRE_MATCH_SEARCH, while "dr" only filters the existing results.
     */
    public static final int CHAR_MIN_NUM_FOR_EXACT_PARTIAL_MATCH = 3;

    /**
     * Argument flag read in onBackPressed; when it is true, the search bar is handed to the main
     * activity as a global animation on the way back.
     */
    public static final String ARG_FROM_FEATURED_SCREEN = "arg_from_featured";
    public static final String DOT_DELIMITER = "........";

    /**
     * Layout mode of the screen. The numeric codes are what onSaveInstanceState stores and
     * onCreateView restores, so each code must stay unique.
     */
    enum SearchViewType {
        LANDING(1),
        LANDING_GENRE_SEARCH(2),
        TEXT_SEARCH(3),
        TEXT_GENRE_SEARCH(4),
        TEXT_GENRE_MATCH_SEARCH(5);

        int mCode;

        SearchViewType(int code) {
            this.mCode = code;
        }

        /**
         * Linear scan over all values for a matching code; it returns null for an unknown code,
         * and onCreateView replaces that null with LANDING.
         */
        public static SearchViewType getViewTypeByCode(int code) {
            for (SearchViewType type : SearchViewType.values()) {
                if (type.mCode == code)
                    return type;
            }
            return null;
        }

    }

    private FragmentSearchLandingBinding mDataBinding;
    /**
     * Current mode; it drives the branching in onDataProviderSuccess, onGenreItemClicked and
     * onFilterSelected.
     */
    private SearchViewType mViewType = SearchViewType.LANDING;

    /**
     * Last model delivered by the provider. It stays null until the first success, and it is
     * passed back into the provider for matched-genre searches.
     */
    private SearchLandingViewModel mViewModel;
    /**
     * Fills searchResultGrid for TEXT_SEARCH and TEXT_GENRE_SEARCH results.
     */
    private SearchResultGalleryAdapter searchResultAdapter;
    /**
     * Fills genreSearchView for LANDING_GENRE_SEARCH and TEXT_GENRE_MATCH_SEARCH results.
     */
    private SearchResultGalleryAdapter genreSearchAdapter;
    private CastAndCrewGalleryAdapter mCastAndCrewGalleryAdapter;
    private SmartSearchLandingAdapter mSmartSearchLandingAdapter;
    /**
     * Genre id picked from the tag list. 0 means no genre, and checkCurrentSearchViewType treats
     * any value above 0 on an empty bar as a genre search.
     */
    private int selectedGenreId;
    /**
     * True while the user is editing in the search bar. onSearchClose returns early while it is
     * set, and onDataProviderSuccess uses it to keep or hide the soft keyboard.
     */
    private boolean isKeyboardVisible = false;
    /**
     * Set when a provider search starts and cleared on success, so onSearchClear knows whether a
     * pending request must be cancelled.
     */
    private boolean isSearching = false;
    /**
     * Keyword of the last text search sent. It is compared with the typed keyword to tell a new
     * search apart from a genre or filter change on the same results.
     */
    private String lastSearchQuery = "";

    @Override
    protected SearchLandingDataProvider createDataProvider() {
        // Every load in this screen goes through this provider, which is built on the fragment's
        // data manager.
        return new SearchLandingDataProvider(getDataManager());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables onCreateOptionsMenu, which strips the search action.
        setHasOptionsMenu(true);
        // The keyboard close listener is registered for the fragment's whole life and removed in
        // onDestroy, not per view.
        getBaseActivity().registerKeyboardCloseListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_landing, container, false);
        mDataBinding.searchBar.setEditTextBackground(R.drawable.bg_search_input_gray);
        mDataBinding.searchBar.setSearchBarListener(this);
        mDataBinding.searchFilter.setSearchFilterListener(this);
        // Mode, genre, query and keyboard state are restored before the galleries are built, so
        // the next onDataProviderSuccess redraws the same mode after recreation.
        if (savedInstanceState != null) {
            mViewType = SearchViewType.getViewTypeByCode(savedInstanceState.getInt("view_state_code", SearchViewType.LANDING.mCode));
            // Guards against a stored code that no longer matches any mode.
            mViewType = mViewType == null ? SearchViewType.LANDING : mViewType;
            selectedGenreId = savedInstanceState.getInt("selected_genre_id", 0);
            lastSearchQuery = savedInstanceState.getString("last_search_query");
            isKeyboardVisible = savedInstanceState.getBoolean("keyboard_on");
        }
        // All adapters must exist before data arrives, because onDataProviderSuccess writes to
        // them directly.
        initLandingCarousles();
        initAssetGallery();
        initCastAndCrewGallery();
        initGenreSearchGallery();
        return mDataBinding.getRoot();
    }

    private void initLandingCarousles() {
        mSmartSearchLandingAdapter = new SmartSearchLandingAdapter(getContext(), this);
        mDataBinding.landingCarousels.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mDataBinding.landingCarousels.setAdapter(mSmartSearchLandingAdapter);
    }


    @NonNull
    private void initAssetGallery() {
        // Starts with an empty list; onDataProviderSuccess fills it through
        // updateItemsWithLocalPagination.
        searchResultAdapter = new SearchResultGalleryAdapter(getContext(), new ArrayList<>(), this);
        mDataBinding.searchResultGrid.setAdapter(searchResultAdapter);
        mDataBinding.searchResultGrid.addOnScrollListener(new RecyclerViewPreloader<>(searchResultAdapter, 6));
        mDataBinding.searchResultGrid.setHasFixedSize(true);
        mDataBinding.searchResultGrid.setNestedScrollingEnabled(false);

        // The column count comes from a resource. Progress and footer rows take the full row and
        // every other cell takes one column; for example, with 3 columns a footer returns span 3.
        final GridLayoutManager layoutManager = new OverScrollAwareGridLayoutManager(getContext(),
                getResources().getInteger(R.integer.search_result_column_count));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 0 and 2 span the full row
                if (searchResultAdapter.getItemViewType(position) == AssetGalleryAdapter.VIEW_PROG ||
                        searchResultAdapter.getItemViewType(position) == SearchResultGalleryAdapter.VIEW_FOOTER) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        // The divider decoration uses the module divider dimension as its pixel size.
        mDataBinding.searchResultGrid.setLayoutManager(layoutManager);
        mDataBinding.searchResultGrid.addItemDecoration(new GridDividerItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider)));
    }

    @NonNull
    private void initCastAndCrewGallery() {
        // The cast grid uses the same column count, but only its footer spans the full row.
        mCastAndCrewGalleryAdapter =
                new CastAndCrewGalleryAdapter(getContext(), this);
        mDataBinding.castAndCrewGrid.setAdapter(mCastAndCrewGalleryAdapter);
        mDataBinding.castAndCrewGrid.addOnScrollListener(new RecyclerViewPreloader<>(mCastAndCrewGalleryAdapter, 6));
        mDataBinding.castAndCrewGrid.setHasFixedSize(true);
        mDataBinding.castAndCrewGrid.setNestedScrollingEnabled(false);

        final GridLayoutManager layoutManager = new OverScrollAwareGridLayoutManager(getContext(),
                getResources().getInteger(R.integer.search_result_column_count));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 spans the full row
                if (mCastAndCrewGalleryAdapter.getItemViewType(position) == CastAndCrewGalleryAdapter.VIEW_FOOTER) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        mDataBinding.castAndCrewGrid.setLayoutManager(layoutManager);
        mDataBinding.castAndCrewGrid.addItemDecoration(new GridDividerItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider)));
    }

    @NonNull
    private void initGenreSearchGallery() {
        // Same grid setup as the search result grid, used for genre-based results in
        // genreSearchView.
        genreSearchAdapter = new SearchResultGalleryAdapter(getContext(), new ArrayList<>(), this);
        mDataBinding.genreSearchView.setAdapter(genreSearchAdapter);
        mDataBinding.genreSearchView.addOnScrollListener(new RecyclerViewPreloader<>(genreSearchAdapter, 6));
        mDataBinding.genreSearchView.setHasFixedSize(true);
        mDataBinding.genreSearchView.setNestedScrollingEnabled(false);

        final GridLayoutManager layoutManager = new OverScrollAwareGridLayoutManager(getContext(),
                getResources().getInteger(R.integer.search_result_column_count));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 0 and 2 span the full row
                if (genreSearchAdapter.getItemViewType(position) == AssetGalleryAdapter.VIEW_PROG ||
                        genreSearchAdapter.getItemViewType(position) == SearchResultGalleryAdapter.VIEW_FOOTER) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        mDataBinding.genreSearchView.setLayoutManager(layoutManager);
        mDataBinding.genreSearchView.addItemDecoration(new GridDividerItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.module_horizontal_divider)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title is set once the activity exists.
        getActivity().setTitle(R.string.nav_search);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view is sent on every resume, including returns from the springboard screen.
        GoogleAnalyticsModule.googleAnalyticsManager().sendScreenView(GoogleAnalyticsManager.ScreenName.SEARCH, null);
    }

    @Override
    public void onDataReady(DataManager dataManager) {
        // A null model means nothing has been loaded yet. Any restored mode, genre and query are
        // dropped so the screen starts at LANDING before the base class continues.
        if (getDataProvider().getModel() == null) {
            mViewType = SearchViewType.LANDING;
            selectedGenreId = 0;
            lastSearchQuery = "";
        }
        super.onDataReady(dataManager);
    }

    @Override
    public boolean onBackPressed() {
        // Only when opened from the featured screen does the search bar get handed over as a
        // global animation.
        if (getArguments() != null && getArguments().getBoolean(ARG_FROM_FEATURED_SCREEN)) {
            SearchBar.SearchBarGlobal searchBarAnimation = new SearchBar.SearchBarGlobal(mDataBinding.searchBar);
            getMainActivity().addGlobalAnimation(searchBarAnimation, false);
        }
        // The bar is reset to gray and cleared before the base back handling, whose result is
        // returned unchanged.
        mDataBinding.searchBar.setEditTextBackground(R.drawable.bg_search_input_gray);
        mDataBinding.searchBar.forceClear();
        return super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreateView.
        outState.putInt("view_state_code", mViewType.mCode);
        outState.putInt("selected_genre_id", selectedGenreId);
        outState.putString("last_search_query", lastSearchQuery);
        outState.putBoolean("keyboard_on", isKeyboardVisible);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getBaseActivity().unregisterKeyboardCloseListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes the toolbar search action, because this screen is the search.
        menu.removeItem(R.id.action_search);
    }

    @Override
    public void onDataProviderLoading() {
        // The filter and genre list are hidden during a load only in LANDING mode; in other modes
        // they stay visible while results reload.
        mDataBinding.progressbar.setVisibility(View.VISIBLE);
        if (mViewType == SearchViewType.LANDING) {
            mDataBinding.searchFilter.setVisibility(View.GONE);
            mDataBinding.genreListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataProviderSuccess(SearchLandingViewModel result) {
        // The model goes to the binding first, so getViewModel() calls elsewhere see the new
        // result.
        mDataBinding.setViewModel(result);
        mDataBinding.progressbar.setVisibility(View.GONE);
        mViewModel = result;
        // The search that just finished is no longer pending, so onSearchClear will not cancel
        // anything.
        isSearching = false;

        // Genre tags are rebuilt from this result's own genre map, and the current keyword is
        // passed in with them.
        mDataBinding.genreListView.setGenreList(new ArrayList<>(mViewModel.getGenreIdByNameMap().keySet()), this, mDataBinding.searchBar.getCurrentSearchKeyword());

        // Carousels and recently viewed are refreshed only when the model has CMS carousels.
        if ( mViewModel != null && mViewModel.getCmsCarousels() != null ) {
            mSmartSearchLandingAdapter.updateData(mViewModel.getCmsCarousels(), mViewModel.getRecentlyViewedList());
        }

        // The mode picks the destination. Both genre modes replace items in genreSearchView, and
        // both text modes page results into searchResultGrid. An empty asset list in any
        // non-landing mode shows the no-match warning instead.
        switch (mViewType) {
            case LANDING:
                showSearchLandingUI(false);
                break;
            case LANDING_GENRE_SEARCH:
                if (mViewModel.getAssetGalleryItems().size() == 0) {
                    showResultWarning(false); // show no match warning
                } else {
                    genreSearchAdapter.updateItems(mViewModel.getAssetGalleryItems(), false);
                    showLandingGenreSearchResult();
                }
                break;
            case TEXT_SEARCH:
            case TEXT_GENRE_SEARCH:
                if (mViewModel.getAssetGalleryItems().size() == 0) {
                    showResultWarning(false); // show no match warning
                }
                else {
                    searchResultAdapter.updateItemsWithLocalPagination(mViewModel.getAssetGalleryItems());
                    showTextSearchResultUI();
                }
                break;
            case TEXT_GENRE_MATCH_SEARCH:
                if (mViewModel.getAssetGalleryItems().size() == 0) {
                    showResultWarning(false); // show no match warning
                }
                else {
                    genreSearchAdapter.updateItems(mViewModel.getAssetGalleryItems(), false);
                    showLandingGenreSearchResult();
                }
                break;
        }

        // A selected genre tag, or any filter other than NOT_SELECTED, counts as narrowing the
        // search.
        boolean isAnyGenreSelected = mDataBinding.genreListView.hasAnyItemSelected() ||
                mDataBinding.searchFilter.getFilterState() != SearchFilterView.FilterType.NOT_SELECTED;

        // Cast and crew show only for a non-empty people list with no narrowing. For example, 4
        // people with no tag and no filter are shown, but the same 4 with a filter picked are
        // hidden.
        boolean isCastAndCrewVisible = mViewModel.getCastAndCrew() != null
                && mViewModel.getCastAndCrew().size() != 0 && !isAnyGenreSelected;
        if (isCastAndCrewVisible) {
            mDataBinding.castAndCrewTitle.setVisibility(View.VISIBLE);
            mDataBinding.castAndCrewGrid.setVisibility(View.VISIBLE);

            if (mViewModel.getCastAndCrew() != null && mViewModel.getCastAndCrew().size() > 0) {
                mCastAndCrewGalleryAdapter.updateItemsWithLocalPagination(mViewModel.getCastAndCrew());
            }
        } else {
            mDataBinding.castAndCrewTitle.setVisibility(View.GONE);
            mDataBinding.castAndCrewGrid.setVisibility(View.GONE);
        }

        // With the keyboard up, the overlay is shown only when the bar is empty, so results for a
        // typed keyword stay visible.
        if (isKeyboardVisible) {
            getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            mDataBinding.searchOverlay.setVisibility(isSearchingByText() ? View.GONE : View.VISIBLE);
            mDataBinding.searchBar.setEditTextBackground(R.drawable.bg_search_input_white);
        } else {
            // Otherwise the keyboard is closed and the window asks for it to stay hidden.
            getBaseActivity().closeKeyboard(mDataBinding.searchBar);
            getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Text results layout: galleryView is shown with the genre list and filter, and the grid is
     * scrolled to its first item so new results start at the top. The bar is white when a keyword
     * is present.
     */
    private void showTextSearchResultUI() {
        mDataBinding.galleryView.setVisibility(View.VISIBLE);
        mDataBinding.genreSearchView.setVisibility(View.GONE);
        mDataBinding.warningText.setVisibility(View.GONE);
        mDataBinding.keywordSearchWarningLayout.imageWarningLayout.setVisibility(View.GONE);
        mDataBinding.genreListView.setVisibility(View.VISIBLE);
        mDataBinding.landingCarousels.setVisibility(View.GONE);
        mDataBinding.searchFilter.setVisibility(View.VISIBLE);
        mDataBinding.searchResultGrid.scrollToPosition(0);
        mDataBinding.searchOverlay.setVisibility(View.GONE);
        mDataBinding.searchBar.setEditTextBackground(isSearchingByText() ? R.drawable.bg_search_input_white : R.drawable.bg_search_input_gray);
    }

    /**
     * Same as the text results layout, but genreSearchView replaces galleryView.
     */
    private void showLandingGenreSearchResult() {
        mDataBinding.galleryView.setVisibility(View.GONE);
        mDataBinding.genreSearchView.setVisibility(View.VISIBLE);
        mDataBinding.warningText.setVisibility(View.GONE);
        mDataBinding.keywordSearchWarningLayout.imageWarningLayout.setVisibility(View.GONE);
        mDataBinding.genreListView.setVisibility(View.VISIBLE);
        mDataBinding.landingCarousels.setVisibility(View.GONE);
        mDataBinding.searchFilter.setVisibility(View.VISIBLE);
        mDataBinding.genreSearchView.scrollToPosition(0);
        mDataBinding.searchOverlay.setVisibility(View.GONE);
        mDataBinding.searchBar.setEditTextBackground(isSearchingByText() ? R.drawable.bg_search_input_white : R.drawable.bg_search_input_gray);
    }

    /**
     * Returns to landing. Carousels show only when the model has at least one, and tag, filter and
     * bar are all reset. onSearchClear passes true to keep focus for typing, while other callers
     * drop focus.
     */
    private void showSearchLandingUI(boolean isKeepSearchFocus) {
        mDataBinding.warningText.setVisibility(View.GONE);
        mDataBinding.keywordSearchWarningLayout.imageWarningLayout.setVisibility(View.GONE);

        if ( mViewModel != null ) {
            mDataBinding.landingCarousels.setVisibility(mViewModel.getCmsCarousels() != null && mViewModel.getCmsCarousels().size() != 0
                    ? View.VISIBLE
                    : View.GONE
            );
        }
        mDataBinding.searchFilter.setVisibility(View.GONE);
        mDataBinding.searchOverlay.setVisibility(View.GONE);
        mDataBinding.searchBar.setEditTextBackground(R.drawable.bg_search_input_gray);
        mDataBinding.searchBar.forceClear();
        mDataBinding.genreListView.resetSelection();
        mDataBinding.searchFilter.resetSelection();

        if (!isKeepSearchFocus) {
            mDataBinding.searchBar.clearFocus();
        }
        // The bound model's genre map is swapped for the provider defaults. Later
        // onGenreItemClicked lookups then resolve against the default list rather than the genres
        // of the last text result.
        mDataBinding.getViewModel().setGenreIdByNameMap(getDataProvider().getDefaultGenreIdByNameMap());
        mDataBinding.genreListView.setGenreList(getDataProvider().getDefaultGenreIdByNameMap().keySet(), this, "");
        mDataBinding.genreListView.setVisibility(View.VISIBLE);
        mDataBinding.galleryView.setVisibility(View.GONE);
        mDataBinding.genreSearchView.setVisibility(View.GONE);
    }

    /**
     * Hides every content area while a text search is pending; the success or error callback
     * decides what appears next.
     */
    private void showSearchingUI() {
        mDataBinding.landingCarousels.setVisibility(View.GONE);
        mDataBinding.searchFilter.setVisibility(View.GONE);
        mDataBinding.galleryView.setVisibility(View.GONE);
        mDataBinding.warningText.setVisibility(View.GONE);
        mDataBinding.keywordSearchWarningLayout.imageWarningLayout.setVisibility(View.GONE);
        mDataBinding.genreListView.setVisibility(View.GONE);
        mDataBinding.genreSearchView.setVisibility(View.GONE);
    }

    /**
     * When isError is true, a cloud image and error text are shown. Otherwise, a TEXT_SEARCH with
     * no asset results gets the image layout and hides filter and tags, while other empty cases
     * show plain warningText and keep both. Both grids are hidden in every case.
     */
    private void showResultWarning(boolean isError) {
        if (isError) {
            mDataBinding.warningText.setVisibility(View.GONE);
            mDataBinding.keywordSearchWarningLayout.imageWarningLayout.setVisibility(View.VISIBLE);
            mDataBinding.keywordSearchWarningLayout.warningImage
                    .setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_cloud).mutate());
            mDataBinding.keywordSearchWarningLayout.noResultRound.setText(R.string.search_oops);
            mDataBinding.keywordSearchWarningLayout.imageWarningText.setText(R.string.search_error_message);
        } else {

            // Only a keyword search with no asset results at all reaches this branch.
            if (mViewType == SearchViewType.TEXT_SEARCH && mViewModel.isAssetResultEmpty()) {
                mDataBinding.keywordSearchWarningLayout.imageWarningLayout.setVisibility(View.VISIBLE);
                mDataBinding.keywordSearchWarningLayout.warningImage
                        .setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_close).mutate());
                mDataBinding.keywordSearchWarningLayout.noResultRound.setText(R.string.search_no_result_found);
                mDataBinding.keywordSearchWarningLayout.imageWarningText.setText(R.string.text_search_no_match_result);
                mDataBinding.searchFilter.setVisibility(View.GONE);
                mDataBinding.genreListView.setVisibility(View.GONE);
            } else {
                mDataBinding.warningText.setText(R.string.search_no_match_result);
                mDataBinding.keywordSearchWarningLayout.imageWarningLayout.setVisibility(View.GONE);
                mDataBinding.warningText.setVisibility(View.VISIBLE);
            }
            mDataBinding.searchOverlay.setVisibility(View.GONE);
            mDataBinding.landingCarousels.setVisibility(View.GONE);

            mDataBinding.searchBar.setEditTextBackground(isSearchingByText() ? R.drawable.bg_search_input_white : R.drawable.bg_search_input_gray);
        }
        mDataBinding.galleryView.setVisibility(View.GONE);
        mDataBinding.genreSearchView.setVisibility(View.GONE);
    }

    /**
     * The overlay covers results while the user edits, and the result grid is reset to its top.
     */
    private void showOverlayUI() {
        mDataBinding.searchBar.setEditTextBackground(R.drawable.bg_search_input_white);
        mDataBinding.searchResultGrid.scrollToPosition(0);
        mDataBinding.searchOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataProviderError(ServiceException exception) {
        // The error warning replaces content. The filter is hidden only while a keyword is typed.
        mDataBinding.progressbar.setVisibility(View.GONE);
        showResultWarning(true);
        mDataBinding.landingCarousels.setVisibility(View.GONE);
        if (isSearchingByText()) {
            mDataBinding.searchFilter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchText(String searchText, boolean isImeActionSearch) {
        // The same keyword as the last search sends no request; unless the call came from the
        // keyboard's search action, the keyboard is closed. A new keyword switches to TEXT_SEARCH,
        // sends the request and then hides content until the result arrives.
        if (lastSearchQuery.equals(searchText)) {
            if (!isImeActionSearch) {
                getMainActivity().closeKeyboard(mDataBinding.searchBar);
                isKeyboardVisible = false;
            }
        } else {
            mDataBinding.searchOverlay.setVisibility(View.GONE);
            mViewType = SearchViewType.TEXT_SEARCH;
            doTextSearch();
            showSearchingUI();
        }
    }

    @Override
    public void onSearchClear() {
        // A pending request is cancelled and the spinner hidden before returning to landing.
        if (isSearching) {
            getDataProvider().cancelSearch();
            isSearching = false;
            mDataBinding.progressbar.setVisibility(View.GONE);
        }
        // Focus is kept. Clearing lastSearchQuery makes the next keyword count as new, and the
        // overlay is then shown as if the bar had been touched.
        showSearchLandingUI(true);
        mViewType = SearchViewType.LANDING;
        lastSearchQuery = "";
        onSearchBarTouched();
    }

    @Override
    public void onSearchClose() {
        // Closing search is ignored while the keyboard is up.
        if (isKeyboardVisible) {
            return;
        }

        // Landing is redrawn only when the screen has left it.
        if (mViewType != SearchViewType.LANDING) {
            showSearchLandingUI(false);
            mViewType = SearchViewType.LANDING;
        }
    }

    @Override
    public void onSearchBarTouched() {
        // Marks editing as started, which onSearchClose and onDataProviderSuccess read.
        isKeyboardVisible = true;
        showOverlayUI();
    }

    /**
     * Text mode is decided by whether the bar holds any keyword.
     */
    private boolean isSearchingByText() {
        return !mDataBinding.searchBar.isSearchBarEmpty();
    }

    @Override
    public void onGenreItemClicked(String genreName) {
        // An empty or unknown genre name maps to 0, which checkCurrentSearchViewType reads as no
        // genre, for example when a tag is deselected.
        if (!TextUtils.isEmpty(genreName) && mDataBinding.getViewModel().getGenreIdByNameMap().containsKey(genreName)) {
            selectedGenreId = mDataBinding.getViewModel().getGenreIdByNameMap().get(genreName);
        } else {
            selectedGenreId = 0;
        }

        // The mode is recomputed from the bar text, the last query and the genre before
        // dispatching.
        mViewType = checkCurrentSearchViewType();
        switch (mViewType) {
            case LANDING:
                showSearchLandingUI(false);
                // Landing also reloads its carousels.
                getDataProvider().loadLandingCarousels();
                break;
            case LANDING_GENRE_SEARCH:
                // A genre picked on an empty bar resets the filter and runs a fresh genre search.
                OmnitureManager.trackGenreTagClick(genreName);
                mDataBinding.searchFilter.resetSelection();
                doLandingGenreSearch();
                break;
            // The typed keyword differs from the last search, so a full text search is run.
            case TEXT_SEARCH:
                showSearchingUI();
                doTextSearch();
                break;
            // Same keyword as the last search. For example, keyword "drama" with tag "Drama"
            // enters match mode with the loading UI, while keyword "dr" or tag "News" only filters
            // the existing text results.
            case TEXT_GENRE_SEARCH:
                String searchQuery = mDataBinding.searchBar.getCurrentSearchKeyword();
                if (searchQuery.length() >= CHAR_MIN_NUM_FOR_EXACT_PARTIAL_MATCH
                        && genreName.toLowerCase().contains(searchQuery.toLowerCase())) {
                    mViewType = SearchViewType.TEXT_GENRE_MATCH_SEARCH;
                    doTextMatchGenreSearch(selectedGenreId, true);
                } else {
                    doLocalFilteringOnTextSearch();
                }
                break;
            // Already in match mode there is no length check. A genre still containing the keyword
            // reruns the match search without the loading UI; otherwise the screen drops back to
            // TEXT_GENRE_SEARCH and filters the previous text result.
            case TEXT_GENRE_MATCH_SEARCH:
                searchQuery = mDataBinding.searchBar.getCurrentSearchKeyword();
                if (genreName.toLowerCase().contains(searchQuery.toLowerCase())) {
                    doTextMatchGenreSearch(selectedGenreId, false);
                } else {
                    mViewType = SearchViewType.TEXT_GENRE_SEARCH;
                    doLocalFilteringOnPreviousTextSearchResult();
                }
                break;
        }
    }

    /**
     * Hides content while genre results load. Unlike showSearchingUI, it leaves the genre list and
     * filter as they are.
     */
    private void showLandingGenreSearchingUI() {
        mDataBinding.landingCarousels.setVisibility(View.GONE);
        mDataBinding.galleryView.setVisibility(View.GONE);
        mDataBinding.warningText.setVisibility(View.GONE);
        mDataBinding.keywordSearchWarningLayout.imageWarningLayout.setVisibility(View.GONE);
        mDataBinding.genreSearchView.setVisibility(View.GONE);
    }

    /**
     * A typed keyword equal to lastSearchQuery keeps TEXT_GENRE_MATCH_SEARCH, or else gives
     * TEXT_GENRE_SEARCH; a different keyword gives TEXT_SEARCH; an empty bar gives
     * LANDING_GENRE_SEARCH for a genre above 0, else LANDING. For example, bar "news", last "news"
     * and mode TEXT_SEARCH give TEXT_GENRE_SEARCH.
     */
    private SearchViewType checkCurrentSearchViewType() {
        if (isSearchingByText()) {
            return mDataBinding.searchBar.getCurrentSearchKeyword().equals(lastSearchQuery) ?
                    (mViewType != SearchViewType.TEXT_GENRE_MATCH_SEARCH ? SearchViewType.TEXT_GENRE_SEARCH : mViewType)
                    : SearchViewType.TEXT_SEARCH;
        } else if (selectedGenreId > 0) {
            return SearchViewType.LANDING_GENRE_SEARCH;
        } else {
            return SearchViewType.LANDING;
        }
    }

    private void doLandingGenreSearch() {
        showLandingGenreSearchingUI();
        isSearching = true;
        // The filter goes to the provider as the enum name, or as "" when nothing is selected; the
        // same rule is used by the other search helpers below.
        String filter = mDataBinding.searchFilter.getFilterState().name().equals(SearchFilterView.FilterType.NOT_SELECTED.name())
                ? "" : mDataBinding.searchFilter.getFilterState().name();
        getDataProvider().loadGenreSearchResult(selectedGenreId, filter);
    }

    /**
     * Filter, tags and genre are reset so a new keyword starts unfiltered. lastSearchQuery is
     * updated once the request is issued, so later comparisons treat this keyword as already
     * searched.
     */
    private void doTextSearch() {
        mDataBinding.searchFilter.resetSelection();
        mDataBinding.genreListView.resetSelection();
        selectedGenreId = 0;
        String searchQuery = mDataBinding.searchBar.getCurrentSearchKeyword();
        isSearching = true;
        getDataProvider().loadTextSearchResult(searchQuery);
        lastSearchQuery = searchQuery;
    }

    /**
     * The parameter has the same name as the field, and callers pass the field. The current model
     * goes to the provider, and showLoadingUI is true only when match mode is first entered.
     */
    private void doTextMatchGenreSearch(int selectedGenreId, boolean showLoadingUI) {
        showLandingGenreSearchingUI();
        isSearching = true;
        String filter = mDataBinding.searchFilter.getFilterState().name().equals(SearchFilterView.FilterType.NOT_SELECTED.name())
                ? "" : mDataBinding.searchFilter.getFilterState().name();
        getDataProvider().loadMatchedGenreSearchResult(selectedGenreId, filter, mViewModel, showLoadingUI);
    }

    /**
     * Asks the provider for text search results narrowed by the current genre and filter, without
     * sending the keyword again.
     */
    private void doLocalFilteringOnTextSearch() {
        String filter = mDataBinding.searchFilter.getFilterState().name().equals(SearchFilterView.FilterType.NOT_SELECTED.name())
                ? "" : mDataBinding.searchFilter.getFilterState().name();
        getDataProvider().loadLocalTextSearchResult(selectedGenreId, filter);
    }

    /**
     * Like the previous helper, but it narrows from the previous view model; used when leaving
     * match mode.
     */
    private void doLocalFilteringOnPreviousTextSearchResult() {
        String filter = mDataBinding.searchFilter.getFilterState().name().equals(SearchFilterView.FilterType.NOT_SELECTED.name())
                ? "" : mDataBinding.searchFilter.getFilterState().name();
        getDataProvider().loadLocalTextSearchResultOnPrevViewModel(selectedGenreId, filter);
    }

    @Override
    public boolean onTapToCloseKeyboard() {
        // Returns true only when a visible overlay was hidden, telling the caller the tap was
        // used. The bar turns gray only when it is empty.
        isKeyboardVisible = false;

        if (mDataBinding.searchOverlay.getVisibility() == View.VISIBLE) {
            if (isSearchingByText()) {
                mDataBinding.searchOverlay.setVisibility(View.GONE);
            } else {
                mDataBinding.searchOverlay.setVisibility(View.GONE);
                mDataBinding.searchBar.setEditTextBackground(R.drawable.bg_search_input_gray);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onSearchGalleryItemClicked(Object data, EventSource eventSource) {
        switch (eventSource) {
            // An asset without a tms id is logged to Crashlytics and ignored. Otherwise a genre or
            // keyword click is tracked, the asset is saved to recently viewed, and the springboard
            // opens with source "search".
            case GALLERY_ASSET:
                SearchAssetGalleryItem item = (SearchAssetGalleryItem) data;
                if (item.getTmsId() == null) {
                    FirebaseCrashlytics.getInstance().log("Search result asset " + item.getTitle() + " gets empty tmsid.");
                    return;
                }

                if (!isSearchingByText()) {
                    OmnitureManager.trackGenreGalleryItemClick(getDataProvider().getDefaultGenreNameById(selectedGenreId), item.getTitle());
                } else {
                    OmnitureManager.trackSearchGalleryItemClick(
                            item.getAssetType(),
                            item.getTitle(),
                            mDataBinding.searchBar.getCurrentSearchKeyword()
                    );
                }

                saveSearchRecentAsset(item);

                SpringboardActivity.startSpringboardActivity(getContext(), item.getTmsId(), "search");
                break;
            // A person opens an asset gallery of type CAST for that name, switched in through the
            // main activity.
            case GALLERY_CAST_CREW:
                People people = (People) data;
                OmnitureManager.trackCastAndCrewItemClick(people.getName(), mDataBinding.searchBar.getCurrentSearchKeyword());
                getMainActivity().switchContent(AssetGalleryFragment.newInstance(
                        AssetGalleryFragment.AssetGalleryType.CAST, people.getName(), "search"), true);
                break;
        }
    }

    @Override
    public void onToTopClicked(boolean isClearSearch) {
        // Only galleryView is scrolled. When clearing, the keyboard flag takes whatever the focus
        // call reports, and the overlay is shown.
        mDataBinding.galleryView.scrollTo(0, 0);
        if (isClearSearch) {
            isKeyboardVisible = mDataBinding.searchBar.focusSearchBarWithKeyboardOpen();
            mDataBinding.searchOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickClearRecentlyViewed() {
        // Confirming deletes the stored list, empties the in-memory list and refreshes the
        // adapter, so the carousel empties without a reload.
        final AlertDialog dialog =
                new AlertDialog.Builder(getContext(), R.style.RecentlyViewedAlertDialogStyle)
                .setTitle(R.string.search_clear_recently_viewed_title)
                .setMessage(R.string.search_clear_recently_viewed_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Settings(getContext()).delete("search_recent_viewed_new");
                        if (mViewModel.getRecentlyViewedList() != null) {
                            mViewModel.getRecentlyViewedList().clear();
                        }
                        if (mSmartSearchLandingAdapter != null) {
                            // Updates Recently Viewed carousel to be empty
                            mSmartSearchLandingAdapter.updateData(
                                    mViewModel.getCmsCarousels(),
                                    mViewModel.getRecentlyViewedList()
                            );
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Button colours are set in onShow because the dialog's buttons are available only once it
        // is shown.
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

                Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                btnNegative.setTextColor(getContext().getResources().getColor(R.color.menu_highlight));
                btnPositive.setTextColor(getContext().getResources().getColor(R.color.menu_highlight));
                btnNegative.invalidate();
                btnPositive.invalidate();
            }
        });
        dialog.show();
    }

    @Override
    public void onClickCarouselItem(String assetTmsId, final String assetTitle, String carouselName) {
        // Carousel items without a tms id are ignored.
        if ( assetTmsId == null ) {
            return;
        }

        // The recently viewed carousel, matched by name regardless of case, is tracked separately
        // from the CMS carousels.
        if ( carouselName.equalsIgnoreCase("ttva_recently_viewed")) {
            OmnitureManager.trackRecentlyViewedItemClick(assetTitle);
        } else {
            OmnitureManager.trackLandingCarouselItemClick(assetTitle, carouselName);
        }

        // The keyboard is closed before the springboard screen opens.
        getMainActivity().closeKeyboard(mDataBinding.searchBar);
        GoogleAnalyticsModule
                .googleAnalyticsManager()
                .sendEvent(GoogleAnalyticsManager.EventCategory.SEARCH, GoogleAnalyticsManager.EventName.CLICK,
                        assetTitle);
        SpringboardActivity.startSpringboardActivity(getContext(), assetTmsId, "search");
    }

    /**
     * Moves the item to the front. The first entry with the same tms id is removed, and the loop
     * breaks right after the removal. The item is then inserted at 0, the list is capped at 30 by
     * dropping the last entry, and the whole list is saved under the key that
     * onClickClearRecentlyViewed deletes.
     */
    private void saveSearchRecentAsset(SearchAssetGalleryItem item) {
        // Deleting old version of the item
        List<SearchAssetGalleryItem> recentArray = mDataBinding.getViewModel().getRecentlyViewedList();
        for (SearchAssetGalleryItem existingItem: recentArray ) {
            if ( existingItem.getTmsId().equals(item.getTmsId()) ) {
                recentArray.remove(existingItem);
                break;
            }
        }

        // Inserting new version of the item
        recentArray.add(0, item);
        // For example, a full list of 30 plus a new item makes 31, and the oldest is dropped;
        // re-clicking an item already in the list keeps the size unchanged.
        if (recentArray.size() > 30) {
            recentArray.remove(recentArray.size() -1);
        }
        getDataManager().getSettings().save("search_recent_viewed_new", ApiGsonParser.getInstance().toJson(recentArray));
    }

    @Override
    public void onFilterSelected(SearchFilterView.FilterType filterType) {
        // A filter change reruns the current mode's query. Both text modes filter locally, and
        // match mode reruns without the loading UI. LANDING has no case, so a filter change there
        // does nothing.
        switch (mViewType) {
            case LANDING_GENRE_SEARCH:
                doLandingGenreSearch();
                break;
            case TEXT_SEARCH:
                doLocalFilteringOnTextSearch();
                break;
            case TEXT_GENRE_SEARCH:
                doLocalFilteringOnTextSearch();
                break;

            case TEXT_GENRE_MATCH_SEARCH:
                doTextMatchGenreSearch(selectedGenreId, false);
                break;
        }
    }
}
