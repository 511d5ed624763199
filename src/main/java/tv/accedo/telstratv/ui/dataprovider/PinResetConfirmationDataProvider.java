/*
 * Sets a new account PIN through the login service and tracks the request's status on a model
 * created with the provider. The provider is its own task callback: resetPin marks the model
 * LOADING and stores the PIN, then onSuccess or onError sets SUCCESS or ERROR and notifies
 * listeners. The PIN is saved locally only after the service returns true.
 */
package tv.accedo.telstratv.ui.dataprovider;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.PinResetConfirmationViewModel;
import tv.accedo.telstratv.service.ServiceManager;

public class PinResetConfirmationDataProvider extends BaseDataProvider<PinResetConfirmationViewModel>
        implements ServiceCallback<Boolean> {

    public PinResetConfirmationDataProvider(DataManager dataManager) {
        super(dataManager);
        model = new PinResetConfirmationViewModel();
    }

    public void resetPin(final String confirmedPin) {
        if (task != null) {
            task.cancel();
        }
        model.setPinResetStatus(PinResetConfirmationViewModel.PinResetStatus.LOADING);
        // Stored before the request so onSuccess saves the same PIN that was sent.
        model.setConfirmedPin(confirmedPin);
        task = new ServiceTask<Boolean>(this) {
            @Override
            public Boolean call() throws ServiceException {
                String userId = UserManager.getInstance().getUuid();
                String accessToken = UserManager.getInstance().getAccessToken();
                return ServiceManager.getLoginService().createAccountPin(userId, accessToken, confirmedPin);
            }
        }.executeAndReturn();
    }

    @Override
    public void viewStop() {
        removeDataProviderListener();
    }

    @Override
    public void onSuccess(Boolean success) {
        if (success) {
            model.setPinResetStatus(PinResetConfirmationViewModel.PinResetStatus.SUCCESS);
            // Saving follows the status change, so the model already reads SUCCESS when listeners
            // are told.
            UserManager.getInstance().saveAccountPin(model.getConfirmedPin());
            notifyDataProviderSuccess(model);

        } else {
            model.setPinResetStatus(PinResetConfirmationViewModel.PinResetStatus.ERROR);

            // A false result becomes a ServiceException with code 22, so listeners handle it like
            // any other service failure.
            notifyDataProviderError(new ServiceException(22, "Reset pin failed"));
        }
    }

    @Override
    public void onError(ServiceException exception) {
        model.setPinResetStatus(PinResetConfirmationViewModel.PinResetStatus.ERROR);
        notifyDataProviderError(exception);

    }
}
