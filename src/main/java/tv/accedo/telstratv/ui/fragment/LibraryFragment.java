/*
 * Shows a two-tab screen, wishlist at position 0 and purchases at position 1, whose content comes
 * from a data provider that reports back through the loading, success and error callbacks.
 * Selecting a tab asks the provider for that tab's data. The callbacks then switch between a
 * central loading indicator, one shared recycler view, two empty-state views and a login button.
 * The purchase tab shows a login or account-setup prompt instead of loading while the user is
 * logged out or has not finished setup. Tabs are made unclickable while a load runs and clickable
 * again when an error or a result for the selected tab arrives. The selected tab is kept in a
 * field on pause and in the saved state, and is reselected when the view is rebuilt.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.Collections;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentLibraryBinding;
import tv.accedo.telstratv.db.MyListDBHelper;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.MyListManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.MyListViewModel;
import tv.accedo.telstratv.model.bo.ArgSeasons;
import tv.accedo.telstratv.model.bo.MoviePurchaseItem;
import tv.accedo.telstratv.model.bo.TtvboAvailability;
import tv.accedo.telstratv.model.bo.TtvboPurchaseInfo;
import tv.accedo.telstratv.model.bo.TvPurchaseItem;
import tv.accedo.telstratv.model.bo.WishListCarousel;
import tv.accedo.telstratv.model.bo.WishListCarouselItem;
import tv.accedo.telstratv.player.PlaybackHelper;
import tv.accedo.telstratv.player.PlaybackVideoItem;
import tv.accedo.telstratv.ui.activity.LaunchActivity;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;
import tv.accedo.telstratv.ui.adapter.LibraryMainAdapter;
import tv.accedo.telstratv.ui.adapter.WishlistAdapter;
import tv.accedo.telstratv.ui.dataprovider.MyLibraryDataProvider;
import tv.accedo.telstratv.util.GenUtils;

/**
 * Serves as the click listener for both the purchase carousel adapter and the wishlist adapter,
 * and as the pull-to-refresh listener.
 */
public class LibraryFragment
        extends BaseDataFragment<MyListViewModel, MyLibraryDataProvider>
        implements LibraryMainAdapter.LibraryCarouselListener, WishlistAdapter.WishlistListener, SwipeRefreshLayout.OnRefreshListener {

    private TabLayout mTabLayout;

    private LibraryMainAdapter mLibraryMainAdapter;
    private WishlistAdapter mWishListAdapter;

    private FragmentLibraryBinding binding;

    /**
     * A value of -1 means no tab is remembered. onPause fills it in, and onCreateView reads the
     * saved bundle only while it is still negative, so a value kept on this same instance wins
     * over the bundle.
     */
    private int selectedTabPos = -1;

    public static LibraryFragment newInstance(String param1, String param2) {
        LibraryFragment fragment = new LibraryFragment();
        return fragment;
    }

    @Override
    protected MyLibraryDataProvider createDataProvider() {
        // Pairs the shared data manager with a list manager backed by a database helper built on
        // this fragment's context.
        return new MyLibraryDataProvider(getDataManager(), new MyListManager(new MyListDBHelper(getContext())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (selectedTabPos < 0 && savedInstanceState != null) {
            // A bundle without the key falls back to 0, the wishlist tab.
            selectedTabPos = savedInstanceState.getInt("selected_tab", 0);
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_library, container, false);
        initTabBar(binding);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        binding.recyclerLibraryMain.setLayoutManager(layoutManager);
        // Both adapters start empty. Only one is attached to the recycler at a time: showWishlist
        // and showMyLibrary each set their own adapter before swapping in data.
        mLibraryMainAdapter = new LibraryMainAdapter(Collections.emptyList(), this);
        mWishListAdapter = new WishlistAdapter(Collections.emptyList(),this);
        binding.swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        binding.swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.white);
        binding.swipeRefresh.setOnRefreshListener(this);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads purchases with true when the user manager's library-refresh flag is set;
        // tab-driven loads pass false.
        if (UserManager.getInstance().getLibraryRefresh()) {
            getDataProvider().loadMyLibrary(true);
        }
    }

    private void initTabBar(final FragmentLibraryBinding binding) {
        mTabLayout = binding.tablayoutLibrary;
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.mylibrary_wishlist));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.mylibrary_purchase));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the wishlist always re-enables pull-to-refresh, because the login and
                // setup prompts on the other tab turn it off.
                if (tab.getPosition() == 0) {
                    binding.swipeRefresh.setEnabled(true);
                    getDataProvider().loadWishlist(false);
                } else if (tab.getPosition() == 1) {
                    // Purchases load only for a logged-in user who has finished setup. In the
                    // other two branches nothing is loaded and PURCHASE is recorded as the model's
                    // current tab. The null check covers a provider that has no model yet.
                    if (UserManager.getInstance().isLoggedIn()) {
                        if (UserManager.getInstance().hasCompletedFrs()) {
                            binding.loginBtn.setVisibility(View.GONE);
                            getDataProvider().loadMyLibrary(false);
                        } else {
                            if (getDataProvider().getModel()!=null) {
                                getDataProvider().getModel().setCurTab(MyListViewModel.Tab.PURCHASE);
                            }
                            showFrsWithinMyLibrary(binding);
                        }
                    } else {
                        if (getDataProvider().getModel()!=null) {
                            getDataProvider().getModel().setCurTab(MyListViewModel.Tab.PURCHASE);
                        }
                        showLoginWithinMyLibrary(binding);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Reselects a restored position, 0 or 1, after the listener is registered, so that
        // selection goes through the listener above.
        if (selectedTabPos >= 0) {
            mTabLayout.getTabAt(selectedTabPos).select();
        }
    }

    /**
     * Hides the list and the wishlist empty view, shows the library empty view behind the login
     * button and turns off pull-to-refresh. A tap asks the base activity to start login.
     */
    public void showLoginWithinMyLibrary(FragmentLibraryBinding binding) {
        binding.loginBtn.setVisibility(View.VISIBLE);
        binding.recyclerLibraryMain.setVisibility(View.GONE);
        binding.emptyWishlistView.setVisibility(View.GONE);
        binding.emptyLibraryView.setVisibility(View.VISIBLE);
        binding.swipeRefresh.setEnabled(false);
        binding.loginBtn.setOnClickListener(v -> getBaseActivity().launchLogin());
    }

    /**
     * Uses the same layout as the login prompt, but relabels the button and has a tap start
     * LaunchActivity to finish account setup.
     */
    private void showFrsWithinMyLibrary(FragmentLibraryBinding binding) {
        binding.loginBtn.setText("Complete Account Setup");
        binding.loginBtn.setVisibility(View.VISIBLE);
        binding.recyclerLibraryMain.setVisibility(View.GONE);
        binding.emptyWishlistView.setVisibility(View.GONE);
        binding.emptyLibraryView.setVisibility(View.VISIBLE);
        binding.swipeRefresh.setEnabled(false);
        binding.loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseActivity(), LaunchActivity.class));
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMainActivity().setActiveScreen(3);
    }

    @Override
    public void onDataProviderLoading() {
        // Tabs stay unclickable until onDataProviderSuccess or onDataProviderError re-enables
        // them.
        disableTablayout();
        // A pull gesture already shows its own spinner, so the central indicator is hidden.
        // Otherwise pull-to-refresh is turned off, which stops a second refresh from starting
        // during a load, and the central indicator is shown.
        if (binding.swipeRefresh.isRefreshing()) {
            binding.loadingIndicator.setVisibility(View.GONE);
        } else {
            binding.swipeRefresh.setEnabled(false);
            binding.loadingIndicator.setVisibility(View.VISIBLE);
        }
        binding.recyclerLibraryMain.setVisibility(View.GONE);
        binding.emptyLibraryView.setVisibility(View.GONE);
        binding.emptyWishlistView.setVisibility(View.GONE);
    }

    @Override
    public void onDataProviderSuccess(MyListViewModel model) {
        // Drops results for a tab that is no longer selected. For example, a wishlist result, with
        // curTab WISHLIST, that arrives after the user picked position 1 compares PURCHASE with
        // WISHLIST and returns without drawing anything.
        if ((binding.tablayoutLibrary.getSelectedTabPosition() == 0 ? MyListViewModel.Tab.WISHLIST : MyListViewModel.Tab.PURCHASE) != model.getCurTab()) {
            return;
        }
        enableTablayout();
        binding.loadingIndicator.setVisibility(View.GONE);
        if (model.getCurTab() == MyListViewModel.Tab.WISHLIST) {
            showWishlist(model);
        } else {
            // Login and setup are checked again at result time, because either can change between
            // the request and its result.
            if (!UserManager.getInstance().isLoggedIn()) {
                showLoginWithinMyLibrary(binding);
                // Returning here skips the lines below, so pull-to-refresh stays turned off as the
                // login prompt left it.
                return;
            }
            if (UserManager.getInstance().hasCompletedFrs()) {
                showMyLibrary(model);
            } else {
                showFrsWithinMyLibrary(binding);
            }
        }
        binding.swipeRefresh.setRefreshing(false);
        binding.swipeRefresh.setEnabled(true);
    }

    public void showWishlist(MyListViewModel model) {
        binding.emptyLibraryView.setVisibility(View.GONE );
        if (GenUtils.isEmptyList(model.getWishListCarousels())) {
            binding.emptyWishlistView.setVisibility(View.VISIBLE);
            // An empty wishlist shows the error text when the provider recorded a wishlist query
            // exception, and the normal empty message otherwise.
            binding.emptyWishlistDesp.setText(getDataProvider().getLastWishlistQueryException() == null ? R.string.mylibrary_empty_wishlist : R.string.search_error);
            binding.recyclerLibraryMain.setVisibility(View.GONE);
        } else {
            binding.emptyWishlistView.setVisibility(View.GONE);
            binding.recyclerLibraryMain.setVisibility(View.VISIBLE);
            binding.recyclerLibraryMain.setAdapter(mWishListAdapter);
            mWishListAdapter.swapData(model.getWishListCarousels());
        }
    }

    private void showMyLibrary(MyListViewModel model) {
        binding.emptyWishlistView.setVisibility(View.GONE);
        binding.loginBtn.setVisibility(View.GONE);
        // Unlike the wishlist, an empty library always shows the empty-library message; no query
        // exception is checked.
        if (GenUtils.isEmptyList(model.getMyLibraryCarousels())) {
            binding.emptyLibraryView.setVisibility(View.VISIBLE);
            binding.emptyLibraryDesp.setText(R.string.mylibrary_empty_library);
            binding.recyclerLibraryMain.setVisibility(View.GONE);
        } else {
            binding.emptyLibraryView.setVisibility(View.GONE);
            binding.recyclerLibraryMain.setVisibility(View.VISIBLE);
            binding.recyclerLibraryMain.setAdapter(mLibraryMainAdapter);
            mLibraryMainAdapter.swapData(model.getMyLibraryCarousels());
        }
    }

    @Override
    public void onDataProviderError(ServiceException error) {
        enableTablayout();
        binding.loadingIndicator.setVisibility(View.GONE);
        binding.recyclerLibraryMain.setVisibility(View.GONE);
        binding.swipeRefresh.setRefreshing(false);
        // The error text goes into the empty view of the selected tab. On the purchase tab the
        // login button is also shown when the user is logged out.
        if (binding.tablayoutLibrary.getSelectedTabPosition() == 0) {
            binding.emptyLibraryView.setVisibility(View.GONE);
            binding.emptyWishlistView.setVisibility(View.VISIBLE);
            binding.emptyWishlistDesp.setText(R.string.search_error);
        } else {
            binding.emptyWishlistView.setVisibility(View.GONE);
            binding.emptyLibraryView.setVisibility(View.VISIBLE);
            binding.emptyLibraryDesp.setText(R.string.search_error);
            binding.loginBtn.setVisibility(UserManager.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stores the tab so that a view rebuilt on this same instance reopens on it.
        selectedTabPos = binding.tablayoutLibrary.getSelectedTabPosition();
    }

    @Override
    public void onMovieItemClicked(MoviePurchaseItem item) {
        if (getDataProvider().getModel() != null) {
            // With no usable availability the item opens its detail page, tagged "mylibrary",
            // instead of starting playback.
            TtvboAvailability availability = item.findBestAvailability();
            if(availability == null) {
                SpringboardActivity.startSpringboardActivity(getContext(), item.getInfo().getId(), "mylibrary");
            }
            else {
                // The restriction is looked up for the chosen availability's rendition type and
                // copied onto the video item after it is built.
                boolean restricted = item.getInfo().isRenditionRestricted(availability.renditionType);
                PlaybackVideoItem videoItem = createVideoItem(item.getInfo(),availability);
                // Reads the embed code from videoItem, so createVideoItem must run before this
                // string is built.
                String contentId = "/launch/62034?contentId=" + item.getInfo().getId() + "&mediatype=movie&action=play&uuid=" + UserManager.getInstance().getUuid() + "&embedCode="+videoItem.ooyalaplayer_embed;
                videoItem.isPlaybackRestricted = restricted;
                PlaybackHelper.launchPlaybackProcess(getActivity(), videoItem, contentId, false);
            }
        }
    }

    /**
     * Builds the playback item from the purchase info and the chosen availability. The offer and
     * entitlement ids are both the availability's offer id, and the start position is its watched
     * value, so playback resumes from there.
     */
    private PlaybackVideoItem createVideoItem(TtvboPurchaseInfo ttvboPurchaseInfo, TtvboAvailability availability){
        PlaybackVideoItem videoItem = new PlaybackVideoItem();
        videoItem.actors = ttvboPurchaseInfo.getActorString();
        videoItem.autoStart = true;
        videoItem.classification = ttvboPurchaseInfo.getClassification();
        videoItem.duration = String.valueOf(ttvboPurchaseInfo.getDuration());
        videoItem.contentType = ttvboPurchaseInfo.getType();
        videoItem.mediaType = ttvboPurchaseInfo.getMediaType();
        videoItem.renditionType = availability.renditionType;
        videoItem.entitlementId = availability.offerId;
        videoItem.offerId = videoItem.entitlementId;
        videoItem.ooyalaplayer_embed = availability.embedCode;
        // The same poster URL serves as both the original and the resized poster.
        videoItem.portraitPosterOriginal = ttvboPurchaseInfo.getImageUrlBy("slick");
        videoItem.portraitPosterResized = videoItem.portraitPosterOriginal;
        videoItem.title = ttvboPurchaseInfo.getTitle();
        videoItem.startPos = availability.watched;
        videoItem.assetId = ttvboPurchaseInfo.getId();
        videoItem.purchaseType = availability.type;
        return videoItem;
    }

    @Override
    public void onTvItemClicked(TvPurchaseItem item) {
        ArgSeasons arg = new ArgSeasons();
        // The season count becomes the selected season number, so a show with 3 seasons opens with
        // season 3 selected.
        arg.selectedSeasonNumber = item.getInfo().getNumberOfSeasons();
        arg.seasonNumberIdMap = item.getSeasonNumberToIdMap();
        arg.fromMylibrary = true;
        switchContent(SeasonEpisodeFragment.newInstance(arg, item.getInfo().getTitle()),
                true);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is already showing, so onDataProviderLoading hides the central
        // indicator for this refresh.
        disableTablayout();
        getDataProvider().refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each part is null-checked because state can be saved when no view was ever created. The
        // key matches the one read in onCreateView.
        if (binding!=null && binding.tablayoutLibrary!=null && outState != null) {
            outState.putInt("selected_tab", binding.tablayoutLibrary.getSelectedTabPosition());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWishlistItemClicked(WishListCarouselItem item) {
        // BO_MOVIE and BO_TV items use the wishlist-specific detail entry; every other type uses
        // the generic one, tagged "Wishlist".
        if(item.getType() == WishListCarousel.Type.BO_MOVIE || item.getType() == WishListCarousel.Type.BO_TV)
            SpringboardActivity.startSpringboardActivityFromWishlist(getContext(),item.getmAssetId());
        else
            SpringboardActivity.startSpringboardActivity(getContext(), item.getmAssetId(), "Wishlist");
    }

    private void disableTablayout(){
        // Takes the tab layout's first child as the strip holding one view per tab. Making those
        // views unclickable blocks tab changes without changing the current selection.
        LinearLayout tabStrip = ((LinearLayout)binding.tablayoutLibrary.getChildAt(0));
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if(tabView != null) {
                tabView.setClickable(false);
            }
        }
    }

    /**
     * Undoes disableTablayout by making every tab view in the same strip clickable again.
     */
    private void enableTablayout(){
        LinearLayout tabStrip = ((LinearLayout)binding.tablayoutLibrary.getChildAt(0));
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if(tabView != null) {
                tabView.setClickable(true);
            }
        }
    }
}
