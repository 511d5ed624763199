/*
 * Loads the signed-in user's registered devices and renames a device, each on a background service
 * task, and records the outcome as a status on one shared view model. Service errors are caught
 * inside the tasks and turned into error statuses. Both callback methods notify success with the
 * model, so views read the result from its status rather than from an error notification. Starting
 * a load or a rename cancels the previous task if one exists, and the constructor requests the
 * device list.
 */
package tv.accedo.telstratv.ui.dataprovider;

import java.util.Collections;

import javax.annotation.Nonnull;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.Device;
import tv.accedo.telstratv.model.DeviceResponse;
import tv.accedo.telstratv.model.ManageDevicesViewModel;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.UserService;

public class ManageDevicesDataProvider extends BaseDataProvider<ManageDevicesViewModel> implements ServiceCallback<ManageDevicesViewModel> {

    @Nonnull
    private UserService userService;

    public ManageDevicesDataProvider(DataManager dataManager) {
        super(dataManager);
        model = new ManageDevicesViewModel();
        userService = ServiceManager.getUserService();
        loadDeviceList();
    }

    public void loadDeviceList() {
        // The status is set before the task starts, so a listener that reads the model in the
        // meantime sees LOADING_DEVICES.
        model.setStatus(ManageDevicesViewModel.ManageDevicesStatus.LOADING_DEVICES);
        if (task != null) {
            task.cancel();
        }
        task = new ServiceTask<ManageDevicesViewModel>(this) {
            @Override
            public ManageDevicesViewModel call() {
                final String uuid = UserManager.getInstance().getUuid();
                final String accessToken = UserManager.getInstance().getAccessToken();
                if (model != null) {
                    DeviceResponse response;
                    try {
                        response = userService.retrieveDeviceList(uuid, accessToken);
                        model.setDeviceResponse(response);
                        model.setDevices(response.getDevices());
                        // For example, 5 devices with a limit of 5 gives
                        // CANNOT_REPLACE_NEXT_REPLACE_DATE if the next delete time in milliseconds
                        // is still later than now, and SUCCESSFUL_MAX_DEVICES_LOADED otherwise,
                        // while 4 devices with a limit of 5 gives SUCCESSFUL_DEVICES_LOAD.
                        if (response.getDevices().size() >= response.getDeviceLimit()) {
                            if (response.getNextDeleteTime() > System.currentTimeMillis()) {
                                model.setStatus(ManageDevicesViewModel.ManageDevicesStatus.CANNOT_REPLACE_NEXT_REPLACE_DATE);
                            } else {
                                model.setStatus(ManageDevicesViewModel.ManageDevicesStatus.SUCCESSFUL_MAX_DEVICES_LOADED);
                            }
                        } else {
                            model.setStatus(ManageDevicesViewModel.ManageDevicesStatus.SUCCESSFUL_DEVICES_LOAD);
                        }
                    } catch (ServiceException se) {
                        // a 404 means no devices are registered yet
                        if (se.getErrorCode() == 404) {
                            model.setDeviceResponse(null);
                            model.setDevices(Collections.<Device>emptyList());
                            model.setStatus(ManageDevicesViewModel.ManageDevicesStatus.SUCCESSFUL_DEVICES_LOAD);
                        } else {
                            model.setStatus(ManageDevicesViewModel.ManageDevicesStatus.ERROR_LOADING_DEVICES);
                        }
                    }
                } else {
                    // With no model, a fresh one is created only to carry the error status.
                    model = new ManageDevicesViewModel();
                    model.setStatus(ManageDevicesViewModel.ManageDevicesStatus.ERROR_LOADING_DEVICES);
                }

                return model;
            }
        }.executeAndReturn();

    }

    public void updateDeviceNickName(@Nonnull final Device device) {
        model.setStatus(ManageDevicesViewModel.ManageDevicesStatus.UPDATING_DEVICE_NICK_NAME);
        if (task != null) {
            task.cancel();
        }
        task = new ServiceTask<ManageDevicesViewModel>(this) {
            @Override
            public ManageDevicesViewModel call() throws ServiceException {
                final String uuid = UserManager.getInstance().getUuid();
                final String accessToken = UserManager.getInstance().getAccessToken();
                try {
                    // Without a pending nickname nothing is sent and the status reports an error.
                    if (device.getTempDeviceNickname() != null) {
                        // Recorded before the service call, so retryUpdateDeviceNickName can
                        // resend this device even when the call fails.
                        model.setLastUpdatedDevice(device);
                        userService.updateDeviceNickname(uuid, accessToken, device.getDeviceId(), device.getTempDeviceNickname());
                        // Runs only after the service call returns without throwing.
                        model.updateDeviceNickname();
                        model.setStatus(ManageDevicesViewModel.ManageDevicesStatus.SUCCESSFUL_UPDATING_DEVICE_NICK_NAME);
                    } else {
                        model.setStatus(ManageDevicesViewModel.ManageDevicesStatus.ERROR_UPDATING_DEVICE_NICK_NAME);
                    }
                } catch (ServiceException se) {
                    model.setStatus(ManageDevicesViewModel.ManageDevicesStatus.ERROR_UPDATING_DEVICE_NICK_NAME);
                }
                return model;
            }
        }.executeAndReturn();
    }

    public void retryUpdateDeviceNickName() {
        // Does nothing when no earlier rename has recorded a device.
        if (getModel().getLastUpdatedDevice() != null) {
            updateDeviceNickName(getModel().getLastUpdatedDevice());
        }
    }

    @Override
    public void viewStop() {
        removeDataProviderListener();
    }

    @Override
    public void onSuccess(ManageDevicesViewModel viewModel) {
        // Notifies with the field, which is the object the tasks return; the outcome lives in its
        // status.
        notifyDataProviderSuccess(model);
    }

    @Override
    public void onError(ServiceException se) {
        // Errors are also reported as success so the view reads whatever status the model holds.
        notifyDataProviderSuccess(model);
    }
}
