/*
 * Runs the home screen: a vertical list of content carousels fed by a data provider, with
 * pull-to-refresh, a disabled search bar that opens the real search screen on touch, and click
 * handling for carousel items, live TV programs, ad banners and see-all links. The provider's
 * loading, success and error callbacks toggle a full-screen spinner and the refresh layout, and
 * each success swaps the carousels into one adapter that is reused when the view is recreated.
 * Between onStart and onStop the fragment listens to the location helper and the device manager.
 * Location updates redraw only the live TV carousel row, and the device callbacks are empty.
 */
package tv.accedo.telstratv.ui.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.accedo.module.analytics.GoogleAnalyticsModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.GoogleAnalyticsManager;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.core.ApiClient;
import tv.accedo.telstratv.core.ServiceResponse;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.location.LocationHelper;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.AdResponse;
import tv.accedo.telstratv.model.HomeViewModel;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.model.appcms.CmsCarousel;
import tv.accedo.telstratv.model.appcms.CmsCarouselItem;
import tv.accedo.telstratv.model.appcms.CmsDeeplink;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;
import tv.accedo.telstratv.ui.adapter.HomeMainAdapter;
import tv.accedo.telstratv.ui.dataprovider.HomeViewDataProvider;
import tv.accedo.telstratv.ui.general.GeneralRecyclerViewAdapter;
import tv.accedo.telstratv.ui.widget.SearchBar;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;

public class HomeFragment extends BaseDataFragment<HomeViewModel, HomeViewDataProvider> implements
        SwipeRefreshLayout.OnRefreshListener, RokuManager.RokuManagerListener,
        LocationHelper.Listener, HomeMainAdapter.HomeMainListener {

    private SearchBar searchBar;
    /**
     * Set by enableSearchAnimationOnTransition and used up by the next exit animation.
     */
    private boolean animateSearchOnTransition = false;
    private RecyclerView recyclerViewMain;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept across onCreateView calls, so a recreated view is reattached to the carousels already
     * loaded instead of starting empty.
     */
    private GeneralRecyclerViewAdapter adapter;
    private View viewLoading;

    public HomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected HomeViewDataProvider createDataProvider() {
        return new HomeViewDataProvider(getDataManager());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_featured, container, false);
        recyclerViewMain = view.findViewById(R.id.recycler_main);
        viewLoading = view.findViewById(R.id.progressbar);

        searchBar = view.findViewById(R.id.search_bar);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);

        // The home search bar takes no typing; touching it hands off to the activity's search
        // screen.
        searchBar.disable();
        searchBar.findViewById(R.id.edit_search).setBackgroundResource(R.drawable.bg_search_input_gray);
        searchBar.setOnTouchListener((v, event) -> {
            MainActivity mainActivity = getMainActivity();
            // Only a finger-down on a live activity triggers the switch. The listener then removes
            // itself so further taps cannot open search again, and it is only set again when the
            // view is recreated.
            if (event.getAction() == MotionEvent.ACTION_DOWN && mainActivity != null && !mainActivity.isInvalidActivity()) {
                mainActivity.switchSearch();
                searchBar.setOnTouchListener(null);
                return true;
            }
            return false;
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        recyclerViewMain.setLayoutManager(layoutManager);

        if (adapter == null) {
            // Starts with no carousels; provider success fills it through updateModules.
            adapter = new HomeMainAdapter(Collections.emptyList(), this);
        }

        recyclerViewMain.setAdapter(adapter);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removals in onStop, so this fragment is registered with both managers
        // only while it is started.
        getDataManager().getLocationHelper().addListener(this);
        RokuManager.getInstance().addRokuManagerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getDataManager().getLocationHelper().removeListener(this);
        RokuManager.getInstance().removeRokuManagerListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.removeItem(R.id.action_search);
    }

    public void enableSearchAnimationOnTransition() {
        animateSearchOnTransition = true;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the flag is set, the exit animation gives the main activity a global wrapper around
        // this search bar to animate. The flag is cleared first, so only one exit is affected.
        if (animateSearchOnTransition && !enter) {
            animateSearchOnTransition = false;
            SearchBar.SearchBarGlobal searchBarGlobal = new SearchBar.SearchBarGlobal(searchBar);

            MainActivity mainActivity = getMainActivity();
            mainActivity.addGlobalAnimation(searchBarGlobal, true);
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks screen 0 as active in the main activity.
        getMainActivity().setActiveScreen(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsModule.googleAnalyticsManager().sendScreenView(GoogleAnalyticsManager.ScreenName.FEATURED, null);
    }

    @Override
    public void onDataProviderLoading() {
        // During a pull-to-refresh the layout already shows its own indicator, so the centre
        // spinner appears only for other loads, and pulling is disabled until the load ends.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setEnabled(false);
            viewLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataProviderSuccess(HomeViewModel result) {
        int state = getDataManager().getSessionManager().getState();
        // Session state 7 keeps the spinner visible and the list hidden even though data arrived;
        // any other state reveals the list and re-enables pulling.
        if (state == 7) {
            viewLoading.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            viewLoading.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(true);

            // A finished pull-to-refresh stops the refresh indicator before the new carousels are
            // applied.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
                if (adapter == null) {
                    adapter = new HomeMainAdapter(result.getCmsCarousels(), this);
                    recyclerViewMain.setAdapter(adapter);
                } else {
                    adapter.swapData(result.getCmsCarousels());
                }
            }
        }
        updateModules(result);
    }

    @Override
    public void onDataProviderError(ServiceException error) {
        // Errors clear both spinners and re-enable pulling so the user can try again; the list
        // keeps its earlier content.
        viewLoading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
    }

    /**
     * Swaps the new carousels into the existing adapter, and creates and attaches an adapter only
     * if none exists yet.
     */
    private void updateModules(HomeViewModel result) {
        if (adapter != null) {
            adapter.swapData(result.getCmsCarousels());
        } else {
            adapter = new HomeMainAdapter(result.getCmsCarousels(), this);
            recyclerViewMain.setAdapter(adapter);
        }
    }

    @Override
    public void onRefresh() {
        // The provider reloads, and the layout's refreshing flag is what lets the loading and
        // success callbacks tell that this load came from a pull.
        getDataProvider().refresh();
    }

    @Override
    public void onLocationPermissionRequestResult(boolean required, LocationHelper.PermissionRequestReason reason) {
        String message = "onLocationPermissionRequestResult = " + required;
    }

    @Override
    public void onTripletsAvailable(String triplets) {
        String message = "onTripletsAvailable = " + triplets;

        HomeViewModel model = getDataProvider().getModel();
        // There is nothing to redraw until the model, its carousels and the adapter exist.
        if (model == null || model.getCmsCarousels() == null || adapter == null) return;
        int liveTvPosition = -1;
        // The live TV row is found by its alias, ignoring case, and only the first match is
        // redrawn; if it sits at index 2, only notifyItemChanged(2) runs, and with no match
        // nothing changes.
        for (int i = 0; i < model.getCmsCarousels().size(); i++) {
            if ("ttva-livetv-carousel".equalsIgnoreCase(model.getCmsCarousels().get(i).getAlias())) {
                liveTvPosition = i;
                break;
            }
        }

        if (liveTvPosition >= 0) {
            adapter.notifyItemChanged(liveTvPosition);
        }
    }

    @Override
    public void onCmsCarouselItemClicked(CmsCarouselItem item) {
        // Items of the "local_dfp" view type that carry a banner go through the banner handler;
        // all others, including that type without a banner, go to the activity's link handling
        // tagged "home".
        if ("local_dfp".equalsIgnoreCase(item.getViewType()) && item.getAdBanner() != null) {
            onHeroBannerClicked(item.getAdBanner());
        } else {
            getBaseActivity().processLinks(item, "home");
        }
    }

    @Override
    public void onSeeAllClicked(CmsCarousel carousel) {
        //noinspection ConstantConditions
        switchContent(CmsCollectionFragment.newInstance(carousel), true);
    }

    @Override
    public void onLiveTvItemClicked(EpgProgram epgProgram) {
        // A program airing now is passed to the live TV handler; any other program opens the
        // springboard activity with source "home".
        if (EpgUtil.isCurrentProgram(epgProgram)) {
            FragmentHelper.handleLiveTvProgram(getContext(), this, epgProgram, true);
        } else {
            SpringboardActivity.startSpringboardActivity(getMainActivity(), epgProgram, "home");
        }
    }

    @Override
    public void onTvGuideClicked(CmsCarousel carousel) {
        // Switches the main navigation to index 1 and records the title click with an empty label.
        getMainActivity().navigateTo(1);
        OmnitureManager.trackHomeTvGuideTitleClicked("");
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onHeroBannerClicked(AdResponse.AdBanner adBanner) {

        // A click URL containing "webview=yes" skips link handling and moves the navigation to
        // index 2; no tracking events are sent on that path.
        if (!TextUtils.isEmpty(adBanner.getAndroidClickURL()) && adBanner.getAndroidClickURL().contains("webview=yes")) {
            getMainActivity().navigateTo(2);
        } else {
            // Otherwise the banner is wrapped in a new carousel item so it can use the activity's
            // link handling. The item carries an Android deep link with the store URL as fallback,
            // plus a "TTV" deep link only when the banner has a URL for that device.
            CmsCarouselItem carouselItem = new CmsCarouselItem();
            List<CmsDeeplink> deeplinks = new ArrayList<>();
            CmsDeeplink deeplink = new CmsDeeplink();
            deeplink.setAppStoreUrl(adBanner.getGooglePlayStoreUrl());
            deeplink.setDeviceType("ANDROID");
            deeplink.setUrl(adBanner.getAndroidClickURL());
            deeplinks.add(deeplink);

            if (adBanner.getRokuClickURL() != null) {
                CmsDeeplink rokuDeeplink = new CmsDeeplink();
                rokuDeeplink.setDeviceType("TTV");
                rokuDeeplink.setUrl(adBanner.getRokuClickURL());
                deeplinks.add(rokuDeeplink);
            }
            carouselItem.setCmsDeeplinks(deeplinks);
            getBaseActivity().processLinks(carouselItem, "home");

            GoogleAnalyticsModule.googleAnalyticsManager().sendEvent(GoogleAnalyticsManager.EventCategory.DFP, GoogleAnalyticsManager.EventName.CLICK, adBanner.getProviderID());
            OmnitureManager.trackHomeBannerClicked(adBanner);

            // The click tracker is requested on a background thread so the UI does not wait for
            // it; a failed response is reported as an API error, while a thrown ServiceException
            // is only printed.
            AsyncTask.execute(() -> {
                try {
                    ServiceResponse<String> response = ApiClient.getInstance().get(adBanner.getClickTracker());
                    if (!response.isSuccessful()) {
                        OmnitureManager.trackApiError(OmnitureManager.ApiError.DFP_CLICK_TRACKER, response.getErrorMessage(), adBanner.getClickTracker());
                    }
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
            });

        }


    }


    /**
     * The device manager callbacks below have empty bodies, so registering for them changes
     * nothing on this screen.
     */
    @Override
    public void onDiscoverFinished(List<RokuDevice> discoveredDevices) {
    }

    @Override
    public void onDiscoverStarted() {
    }

    @Override
    public void onPairedDevicesChanged(List<RokuDevice> pairedDevices) {
    }

    @Override
    public void onPrivateListeningError(String error) {
    }

    @Override
    public void onPrivateListeningStarted() {
    }

    @Override
    public void onPrivateListeningStopped() {
    }
}
