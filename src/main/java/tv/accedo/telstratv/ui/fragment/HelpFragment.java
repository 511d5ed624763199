/*
 * Shows a list of help topics and opens the chosen topic's web page, in a child pane on tablets or
 * as a separate screen on phones. The list comes from the data provider's model. The adapter is
 * filled from the current model when the view is built and again each time the provider reports
 * success. onResume reloads the items when the user's first-run setup status no longer matches the
 * model. A tap and the automatic selection after a load take the same path: it swaps in the web
 * page, sends two analytics events and, on tablets, updates a title view owned by the activity.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.StringUtils;

import tv.accedo.module.analytics.GoogleAnalyticsModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.GoogleAnalyticsManager;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.HelpViewModel;
import tv.accedo.telstratv.model.MenuItem;
import tv.accedo.telstratv.ui.adapter.MenuAdapter;
import tv.accedo.telstratv.ui.dataprovider.HelpDataProvider;

/**
 * Acts as the adapter's click listener, so taps and the post-load auto-selection both end in
 * onMenuItemClicked.
 */
public class HelpFragment extends BaseDataFragment<HelpViewModel, HelpDataProvider> implements MenuAdapter.MenuClickListener {
    private MenuAdapter menuAdapter;
    private RecyclerView helpList;
    private View viewLoading;
    /**
     * Belongs to the hosting activity's layout, not this fragment's, which is why onStop hides it
     * again when the fragment stops.
     */
    private TextView helpTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OmnitureManager.trackHelpPageView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        setupHelpList(view);
        viewLoading = view.findViewById(R.id.progressbar);
        // Found through the activity because the title lives outside this fragment's view; when a
        // model exists, it shows the item the model selects from the current list.
        helpTitle = getActivity().findViewById(R.id.title_text_for_menu);
        if (getDataProvider() != null && getDataProvider().getModel() != null) {
            MenuItem menuItem = getDataProvider().getModel().findSelectedItemInTheHelpList(
                    getDataProvider().getModel().getHelpItemList(), getDataManager().isTablet()
            );
            if (menuItem != null) {
                helpTitle.setText(menuItem.getTitle(getContext()));
            }
        }
        return view;
    }

    private void setupHelpList(View view) {
        helpList = view.findViewById(R.id.fragmentMenuCommonList);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
        helpList.addItemDecoration(dividerItemDecoration);
        menuAdapter = new MenuAdapter();
        // Reads the model directly, so the data provider and its model must already exist when
        // onCreateView runs.
        menuAdapter.setMenuItems(getDataProvider().getModel().getHelpItemList());
        helpList.setAdapter(menuAdapter);
        menuAdapter.setMenuClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsModule.googleAnalyticsManager().sendScreenView(GoogleAnalyticsManager.ScreenName.HELP, null);
        // The title view is only shown on tablets, where the page opens in a side pane; on phones
        // the item title is passed to the web page fragment instead.
        helpTitle.setVisibility(getDataManager().isTablet() ? View.VISIBLE : View.GONE);
        // The model remembers the first-run setup status it was built for; when the user's current
        // status differs, the help items are loaded again so the list matches the new status.
        if (getDataProvider().getModel().isHasUserCompletedFrs() != UserManager.getInstance().hasCompletedFrs()) {
            getDataProvider().loadHelpItems(getDataManager().isTablet());
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks screen 9 as active in the main activity and turns on options menu callbacks, so
        // onCreateOptionsMenu below can remove two toolbar actions.
        getMainActivity().setActiveScreen(9);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.removeItem(R.id.action_telstratv);
        menu.removeItem(R.id.action_search);
    }

    @Override
    public void onStop() {
        super.onStop();
        helpTitle.setVisibility(View.GONE);
    }

    @Override
    public void onDataReady(DataManager dataManager) {
        super.onDataReady(dataManager);
    }

    @Override
    protected HelpDataProvider createDataProvider() {
        return new HelpDataProvider(getDataManager());
    }

    @Override
    public void onDataProviderLoading() {
        viewLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataProviderSuccess(HelpViewModel result) {
        // After a load the adapter gets the fresh list, and the item the model selects, if any, is
        // opened as though tapped, which also sends the click analytics and, on tablets, fills the
        // side pane.
        menuAdapter.setMenuItems(result.getHelpItemList());
        MenuItem selectedItem = getDataProvider().getModel().findSelectedItemInTheHelpList(
                result.getHelpItemList(), getDataManager().isTablet());
        if (selectedItem != null) {
            onMenuItemClicked(selectedItem);
        }

        viewLoading.setVisibility(View.GONE);
    }

    @Override
    public void onDataProviderError(ServiceException e) {
        viewLoading.setVisibility(View.GONE);
    }

    @Override
    public void onMenuItemClicked(MenuItem item) {
        handleWebviewItemClick(item);
    }

    private void handleWebviewItemClick(MenuItem item) {
        // Tablets replace the child frame at once with commitNow and pass an empty title, since
        // the activity's title view shows it; phones open a full screen through the activity with
        // the item title.
        if (getDataManager().isTablet()){
            getChildFragmentManager().beginTransaction().replace(R.id.frame_child, WebViewFragment.newInstance("", item.getUrl())).commitNow();
        } else
            getBaseActivity().switchContent(WebViewFragment.newInstance(item.getTitle(getContext()), item.getUrl()), true);

        // The event label joins the normalised section title and the item title with a colon, so a
        // section "Setup" and item "Wi-Fi" give "Setup:Wi-Fi".
        GoogleAnalyticsModule.googleAnalyticsManager().sendEvent(GoogleAnalyticsManager.EventCategory.HELP,
                GoogleAnalyticsManager.EventName.CLICK, (getMenuSectionTitle(item.getSectionTitle(getContext())) + ":" + item.getTitle(getContext())));
        OmnitureManager.trackHelpButtonClicked(getMenuSectionTitle(item.getSectionTitle(getContext())), item.getTitle(getContext()));
        if (getDataManager().isTablet() && getActivity() != null) {
            helpTitle.setText(item.getTitle(getContext()));
        }
    }

    /**
     * Turns three exact all-caps section names into their mixed-case forms for analytics. The
     * match is case-sensitive, so any other value, including a null or blank one, is returned
     * unchanged.
     */
    private String getMenuSectionTitle(String menuTitle) {
        if (StringUtils.isNotBlank(menuTitle)) {
            switch (menuTitle) {
                case "TELSTRA TV":
                    menuTitle = "Telstra TV";
                    break;
                case "TELSTRA TV APP":
                    menuTitle = "Telstra TV App";
                    break;
                case "TELSTRA TV BOX OFFICE":
                    menuTitle = "Telstra TV Box Office";
                    break;
            }
        }
        return menuTitle;
    }
}
