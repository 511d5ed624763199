/*
 * Fetches help sections from the CMS service on a background task and rebuilds the help view model
 * from them, using the device's tablet flag to shape the list. Loading starts in the constructor,
 * before any view attaches.
 */
package tv.accedo.telstratv.ui.dataprovider;

import java.util.List;
import java.util.Map;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.Help;
import tv.accedo.telstratv.model.HelpViewModel;
import tv.accedo.telstratv.service.ServiceManager;

public class HelpDataProvider extends BaseDataProvider<HelpViewModel> implements ServiceCallback<Map<Integer, List<Help>>> {

    public HelpDataProvider(DataManager dataManager) {
        super(dataManager);
        model = new HelpViewModel();
        loadHelpItems(DataManager.getInstance().isTablet());
    }

    @Override
    public void onViewStop() {
        cancelTask();
    }

    public void loadHelpItems(boolean tablet) {
        if (model != null) {
            // Empties the list first so views notified while loading see no stale entries.
            model.reloadHelpItemList(null, tablet);
        }
        notifyDataProviderLoading();
        cancelTask();
        task = new ServiceTask<Map<Integer, List<Help>>>(this) {
            @Override
            public Map<Integer, List<Help>> call() throws ServiceException {
                return ServiceManager.getCmsService().retrieveHelpItemSections(dataManager.getAppContext());
            }
        }.executeAndReturn();
    }

    @Override
    public void onSuccess(Map<Integer, List<Help>> viewModel) {
        // The tablet flag is read again here rather than taken from the value passed to
        // loadHelpItems.
        model.reloadHelpItemList(viewModel, DataManager.getInstance().isTablet());
        notifyDataProviderSuccess(model);
    }

    @Override
    public void onError(ServiceException se) {
        // A failure is reported as success with the list that was emptied when loading started, so
        // the view shows no items instead of an error.
        notifyDataProviderSuccess(model);
    }
}
