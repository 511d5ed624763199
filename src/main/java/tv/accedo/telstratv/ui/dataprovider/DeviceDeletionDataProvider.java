/*
 * Deletes one registered device for the signed-in user on a background service task and reports
 * progress through a single view model created at construction. A deletion sets the model's status
 * to PROGRESSING, and the callback later sets it to SUCCESSFUL or ERROR. The service's response is
 * stored on that same model.
 */
package tv.accedo.telstratv.ui.dataprovider;

import javax.annotation.Nonnull;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.DevicesDeletionViewModel;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.UserService;

public class DeviceDeletionDataProvider extends BaseDataProvider<DevicesDeletionViewModel> {

    @Nonnull
    private UserService userService;

    public DeviceDeletionDataProvider(DataManager dataManager) {
        super(dataManager);
        model = new DevicesDeletionViewModel();
        userService = ServiceManager.getUserService();
    }

    @Override
    protected void onViewStart() {
        // The constructor always creates the model, so on a fresh provider this replays its
        // current status and last response rather than loading anything.
        if (model != null) {
            notifyDataProviderSuccess(model);
        }
    }

    @Override
    public void viewStop() {
        removeDataProviderListener();
    }

    public void deleteDevice(final String publicDeviceId) {

        // The callback ignores the value it receives and updates the model field, which is the
        // same object the task returns.
        final ServiceCallback<DevicesDeletionViewModel> callback = new ServiceCallback<DevicesDeletionViewModel>() {

            @Override
            public void onSuccess(DevicesDeletionViewModel viewModel) {
                model.setStatus(DevicesDeletionViewModel.Status.SUCCESSFUL);
                notifyDataProviderSuccess(model);
            }

            @Override
            public void onError(ServiceException se) {
                model.setStatus(DevicesDeletionViewModel.Status.ERROR);
                notifyDataProviderError(se);
            }
        };

        notifyDataProviderLoading();
        model.setStatus(DevicesDeletionViewModel.Status.PROGRESSING);

        if (task != null) {
            cancelTask();
        }

        task = new ServiceTask<DevicesDeletionViewModel>(callback) {
            @Override
            public DevicesDeletionViewModel call() throws ServiceException {

                // The user id, access token and API flag are read when the task runs, not when
                // deleteDevice is called, so they reflect the session at that moment.
                final String uuid = UserManager.getInstance().getUuid();
                final DataManager dataManager = DataManager.getInstance();
                final String accessToken = UserManager.getInstance().getAccessToken();
                final boolean newVersion = dataManager.isOKAPIEnabled();

                model.setDeviceResponse(userService.deleteOneDevice(uuid, accessToken, publicDeviceId, newVersion));
                return model;
            }
        }.executeAndReturn();

    }
}
