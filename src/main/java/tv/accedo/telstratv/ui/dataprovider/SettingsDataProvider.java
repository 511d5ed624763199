/*
 * Builds the settings menu model and then fills in help items from the CMS on a background task.
 * The constructor creates the model and starts the load at once, so data is requested without
 * waiting for the view. loadSettingItems first reloads the model with a null help list and then
 * fetches, and both the result and a failure end in a success notice carrying the model.
 */
package tv.accedo.telstratv.ui.dataprovider;

import java.util.List;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.Help;
import tv.accedo.telstratv.model.SettingsViewModel;
import tv.accedo.telstratv.service.ServiceManager;

public class SettingsDataProvider extends BaseDataProvider<SettingsViewModel> implements ServiceCallback<List<Help>> {

    public SettingsDataProvider(DataManager dm) {
        super(dm);
        model = new SettingsViewModel();
        loadSettingItems(DataManager.getInstance().isTablet());
    }

    @Override
    public void onViewStop() {
        // Stopping the view cancels any pending help fetch.
        cancelTask();
    }

    public void loadSettingItems(final boolean isTablet) {
        // The model is rebuilt with no help list before the fetch, so this state is what the view
        // gets if the fetch fails.
        if (model != null) {
            model.reloadSettingsItemList(null, isTablet);
        }
        notifyDataProviderLoading();
        cancelTask();
        task = new ServiceTask<List<Help>>(this) {
            @Override
            public List<Help> call() throws ServiceException {
                return ServiceManager.getCmsService().retrieveHelpItems(dataManager.getAppContext());
            }
        }.executeAndReturn();
    }

    @Override
    public void onSuccess(List<Help> t) {
        // Reads the tablet flag again from the shared DataManager rather than using the value
        // passed to the load.
        model.reloadSettingsItemList(t, DataManager.getInstance().isTablet());
        notifyDataProviderSuccess(model);
    }

    @Override
    public void onError(ServiceException e) {
        // A failure is reported as a success with the model from the null-list reload, so this
        // provider never notifies an error.
        notifyDataProviderSuccess(model);
    }
}
