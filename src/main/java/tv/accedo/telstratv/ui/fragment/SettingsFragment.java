/*
 * Shows the settings menu as a list built from the data provider's model, with a progress view
 * shown while that model loads. When a load succeeds, the item the model reports as selected is
 * opened straight away. Each item click opens its screen by form factor. On tablets the screen
 * goes into the child frame, and a title view taken from the hosting activity is updated. On
 * phones the activity's content is switched instead. When resumed, the list is reloaded if the
 * model's completed-FRS flag no longer matches the one held by UserManager.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.module.analytics.GoogleAnalyticsModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.GoogleAnalyticsManager;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.MenuItem;
import tv.accedo.telstratv.model.SettingsViewModel;
import tv.accedo.telstratv.ui.adapter.MenuAdapter;
import tv.accedo.telstratv.ui.dataprovider.SettingsDataProvider;

/**
 * This is the settings {@link Fragment} of the app.
 *
 */
public class SettingsFragment extends BaseDataFragment<SettingsViewModel, SettingsDataProvider> implements MenuAdapter.MenuClickListener {

    private MenuAdapter menuAdapter;

    private RecyclerView settingsList;

    private View viewLoading;

    public SettingsFragment() {
        // Required empty public constructor
    }

    private TextView settingsTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OmnitureManager.trackSettingPageView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        // The list is filled from getDataProvider().getModel() without a null check, so both must
        // already exist here, unlike in the guarded title block below.
        setupSettingsList(rootView);
        viewLoading = rootView.findViewById(R.id.progressbar);

        TextView versionCode = rootView.findViewById(R.id.text_version);
        // The version label joins name and code with "#", so a name of "2.1" and a code of 45
        // display as "2.1#45".
        versionCode.setText(getDataManager().getDeviceSpec().getVersionName() +"#"+ getDataManager().getDeviceSpec().getVersionCode());

        // This view belongs to the activity's layout, not this fragment's. onResume shows it only
        // on tablets and onStop hides it again, so it does not stay visible on other screens.
        settingsTitle = getActivity().findViewById(R.id.title_text_for_menu);

        if (getDataProvider() != null && getDataProvider().getModel() != null) {
            // When the view is recreated, the heading is restored to the item the model marks as
            // selected for this form factor. If none is found, the heading is left unchanged.
            MenuItem selectedItem = getDataProvider().getModel().findSelectedItemInTheSettingsList(getDataProvider().getModel().getSettingsItemList(), getDataManager().isTablet());
            if (selectedItem != null) {
                settingsTitle.setText(selectedItem.getTitle(getContext()));
            }
        }
        return rootView;
    }

    private void setupSettingsList(View rootView) {
        settingsList = rootView.findViewById(R.id.fragmentMenuCommonList);
        settingsList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        menuAdapter = new MenuAdapter();
        menuAdapter.setMenuItems(getDataProvider().getModel().getSettingsItemList());
        settingsList.setAdapter(menuAdapter);
        // Clicks on list rows come back to onMenuItemClicked through this listener.
        menuAdapter.setMenuClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsModule.googleAnalyticsManager().sendScreenView(GoogleAnalyticsManager.ScreenName.SETTINGS, null);
        // Phones have no side pane, so the heading is only shown on tablets.
        settingsTitle.setVisibility(getDataManager().isTablet() ? View.VISIBLE : View.GONE);
        // Reload the settings list if the FRS state changed.
        if (getDataProvider().getModel().isHasUserCompletedFrs() != UserManager.getInstance().hasCompletedFrs()) {
            // The list is rebuilt with the tablet flag so that its items match both the form
            // factor and the changed FRS state.
            getDataProvider().loadSettingItems(getDataManager().isTablet());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Settings screen id
        getMainActivity().setActiveScreen(7);
        // Enabling the options menu makes onCreateOptionsMenu run, which strips the two actions
        // below while settings are shown.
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
        settingsTitle.setVisibility(View.GONE);
    }

    @Override
    public void onDataReady(DataManager manager) {
        super.onDataReady(manager);
    }

    @Override
    protected SettingsDataProvider createDataProvider() {
        return new SettingsDataProvider(getDataManager());
    }

    @Override
    public void onDataProviderLoading() {
        viewLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataProviderSuccess(SettingsViewModel model) {
        // The adapter gets the new list first, then the model's default selection is opened. On a
        // tablet this fills the detail pane without a tap; if no item is selected, nothing is
        // opened.
        menuAdapter.setMenuItems(model.getSettingsItemList());
        MenuItem defaultSelectedItem = getDataProvider().getModel().findSelectedItemInTheSettingsList(model.getSettingsItemList(), getDataManager().isTablet());
        if ( defaultSelectedItem != null) {
            onMenuItemClicked(defaultSelectedItem);
        }
        // The progress view is hidden only after the default item has been opened.
        viewLoading.setVisibility(View.GONE);
    }

    @Override
    public void onDataProviderError(ServiceException exception) {
        viewLoading.setVisibility(View.GONE);
    }

    @Override
    public void onMenuItemClicked(MenuItem item) {
        // Items of any other menu type are ignored.
        switch (item.getMenuType()) {
            case STATIC_ITEM:
                // An unknown menu id falls through without opening anything and without sending
                // any tracking, because handleSettingsItemClick is never reached.
                switch (item.getMenuId()) {
                    case "completeAccountSetup":
                        // This item leaves settings for the login flow and is not tracked, unlike
                        // the items handled below.
                        getBaseActivity().switchLogin(false);
                        break;
                    case "pairWithYourTelstraTv":
                        handleSettingsItemClick(item, DevicesFragment.class);
                        break;
                    case "manageDevices":
                        // When isVimondEnabled is false, the maintenance screen opens under the
                        // same menu item instead.
                        if (getDataManager().isVimondEnabled()) {
                            handleSettingsItemClick(item, ManageDevicesFragment.class);
                        } else {
                            // Manage Devices under maintenance
                            handleSettingsItemClick(item, ManageDevicesMaintenenaceFragment.class);
                        }
                        break;
                    case "changeAccountPin":
                        if (getDataManager().isTablet()) {
                            handleSettingsItemClick(item, ChangeAccountPinTabletFragment.class);
                        } else {
                            handleSettingsItemClick(item, ChangeAccountPinFragment.class);
                        }
                        break;
                    case "manageParentalControls":
                        handleSettingsItemClick(item, ParentalControlFragment.class);
                        break;
                    case "closedCaptions":
                        handleSettingsItemClick(item, SettingCaptionsFragment.class);
                        break;
                    case "payments":
                        handleSettingsItemClick(item, SettingPaymentsFragment.class);
                        break;
                    case "resetOfferPreferences":
                        handleSettingsItemClick(item, ResetOfferPreferencesFragment.class);
                        break;
                }
                break;

            case WEBVIEW_ITEM:
                handleWebviewItemClick(item);
                break;
        }
    }

    /**
     * The fragment is created by reflection, so each class passed here needs an accessible
     * no-argument constructor. On tablets it replaces the child frame with commitNow, so it is
     * attached before this method returns; on phones the activity switches its content with true.
     * Tracking and the heading update run after the try block, whether or not the fragment was
     * created.
     */
    private <T extends Fragment> void handleSettingsItemClick(MenuItem item, Class<T> fragmentClass) {
        try {
            if (getDataManager().isTablet()) {
                getChildFragmentManager().beginTransaction().replace(R.id.frame_child, fragmentClass.newInstance()).commitNow();
            } else {
                getBaseActivity().switchContent(fragmentClass.newInstance(), true);
            }
        } catch (java.lang.InstantiationException e) {
            String fullClassName = fragmentClass.getName();
            String message = "handleSettingsItemClick: error creating instance of " + fullClassName + "fragment. " + e.getLocalizedMessage();
        } catch (IllegalAccessException e) {
            String fullClassName = fragmentClass.getName();
            String message = "handleSettingsItemClick: error creating instance " + fullClassName + "of fragment. " + e.getLocalizedMessage();
        }

        OmnitureManager.trackSettingsStaticItemButtonClicked(item.getTitle(getContext()));

        GoogleAnalyticsModule.googleAnalyticsManager().sendEvent(GoogleAnalyticsManager.EventCategory.SETTINGS,
                GoogleAnalyticsManager.EventName.CLICK,
                item.getTitle(getContext()));

        if (getDataManager().isTablet()) {
            settingsTitle.setText(item.getTitle(getContext()));
        }
    }

    private void handleWebviewItemClick(MenuItem item) {
        if (getDataManager().isTablet()) { // Webview afterwards in FrameLayout "frame_child"
            // Tablets pass an empty title because the item title goes into the activity's heading
            // view below. On phones the title is passed so that WebViewFragment can set it as the
            // activity title.
            getChildFragmentManager().beginTransaction().replace(R.id.frame_child, WebViewFragment.newInstance("", item.getUrl())).commitNow();
        } else {
            getBaseActivity().switchContent(WebViewFragment.newInstance(item.getTitle(getContext()), item.getUrl()), true);
        }

        GoogleAnalyticsModule.googleAnalyticsManager().sendEvent(GoogleAnalyticsManager.EventCategory.SETTINGS,
                GoogleAnalyticsManager.EventName.CLICK,
                item.getTitle(getContext()));

        OmnitureManager.trackSettingHelpButtonClicked(item.getTitle(getContext()));

        // The heading is only updated while the fragment is still attached to an activity.
        if (getDataManager().isTablet() && this.getActivity() != null) {
            settingsTitle.setText(item.getTitle(getContext()));
        }
    }
}
