/*
 * Gives each data screen a provider that outlives the fragment instance. The provider is kept in
 * an app-wide manager under an id, and that id is saved with the instance state and looked up
 * again when the fragment is recreated. The provider starts reporting to the fragment once the
 * data manager is ready and stops on onStop. Subclasses supply the provider through
 * createDataProvider and receive its callbacks as its listener.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import tv.accedo.telstratv.TelstraApp;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.DataProviderManager;
import tv.accedo.telstratv.ui.dataprovider.BaseDataProvider;

/**
 * The base class for any fragment requires dataManager to make data call
 * Sub-class must provide a data provider
 *
 */
public abstract class BaseDataFragment<Model, T extends BaseDataProvider<Model>> extends BaseFragment implements BaseDataProvider.DataProviderListener<Model> {

    private String dataProviderId = null;
    private T dataProvider;
    private DataProviderManager dataProviderManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first so the base class's data manager is set before
        // createDataProvider may use it.
        super.onCreate(savedInstanceState);

        dataProviderManager = ((TelstraApp) getActivity().getApplication()).getDataProviderManager();

        if(savedInstanceState != null && savedInstanceState.containsKey("data_provider_id")) {
            dataProviderId = savedInstanceState.getString("data_provider_id");
        }

        if (dataProviderId != null) {
            // The cast is unchecked; the id maps to the provider that this fragment class created
            // earlier.
            dataProvider = (T) dataProviderManager.getDataProvider(dataProviderId);
        }

        // Also reached when the saved id no longer resolves, so a fresh provider replaces one the
        // manager has already dropped.
        if (dataProvider == null) {
            // Otherwise assign a new request id and create a new provider
            dataProvider = createDataProvider();
            // The provider's toString serves as its id; it is only stored and looked up, never
            // parsed.
            dataProviderId = dataProvider.toString();
            dataProviderManager.addDataProvider(dataProviderId, dataProvider);
        }
    }

    @Override
    public void onDataReady(DataManager dataManager) {
        super.onDataReady(dataManager);
        // Reached from BaseFragment.onStart once the data manager is initialized; viewStop in
        // onStop is its counterpart.
        dataProvider.viewStart(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("data_provider_id", dataProviderId);
    }

    @Override
    public void onStop() {
        super.onStop();
        dataProvider.viewStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks for delayed rather than immediate removal; a fragment recreated from saved state
        // looks the provider up by this same id in onCreate.
        dataProviderManager.removeDataProviderDelayed(dataProviderId);
    }

    @Override
    public void onAuthenticationExpired() {
        getBaseActivity().hideProgressDialog();
        // The progress dialog is hidden first so it is not left on screen behind the logged-out
        // popup.
        LoggedOutPopupFragment.newInstance().show(getFragmentManager(), LoggedOutPopupFragment.class.getSimpleName());
    }

    public DataProviderManager getDataProviderManager() {
        return dataProviderManager;
    }

    protected T getDataProvider() {
        return this.dataProvider;
    }


    /**
     * The sub-classes should provide the data provider based on the needs.
     */
    protected abstract T createDataProvider();
}
