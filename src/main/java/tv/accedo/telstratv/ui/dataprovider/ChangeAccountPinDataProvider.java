/*
 * Backs a change-account-PIN screen with two service tasks that share one view model. updatePin
 * creates a new account PIN and saves it locally when the service accepts it; validateAccountPin
 * checks a PIN with the user service. Both report through the same onSuccess and onError, so
 * isPinValidation, set before each task starts, tells onSuccess which UI state to set. The model
 * is created in the constructor and changed in place, and every notification passes that same
 * instance.
 */
package tv.accedo.telstratv.ui.dataprovider;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.ChangeAccountPinViewModel;
import tv.accedo.telstratv.service.ServiceManager;

public class ChangeAccountPinDataProvider extends BaseDataProvider<ChangeAccountPinViewModel>
        implements ServiceCallback<Boolean> {

    /**
     * True while a validation result is expected; onSuccess reads it and then clears it.
     */
    private boolean isPinValidation = false;

    public ChangeAccountPinDataProvider(DataManager dataManager) {
        super(dataManager);
        // The model exists from construction, so the methods below set states on it without null
        // checks.
        model = new ChangeAccountPinViewModel();
    }

    public void updatePin(final String pin) {
        // Cleared so that the coming result is treated as a PIN update.
        isPinValidation = false;
        // Mark the UI state as loading
        model.setChangeAccountPinUiState(ChangeAccountPinViewModel.ChangeAccountPinUiState.LOADING);
        // The LOADING state above is set on the model, but no loading notification is sent; the
        // listener sees it only with a later notification.
        cancelTask();

        task = new ServiceTask<Boolean>(this) {
            @Override
            public Boolean call() throws ServiceException {
                boolean isPinSet = ServiceManager.getLoginService().createAccountPin(
                        UserManager.getInstance().getUuid(),
                        UserManager.getInstance().getAccessToken(),
                        pin
                );
                if (isPinSet) {
                    // The PIN is saved locally only when the service reports it was set.
                    UserManager.getInstance().saveAccountPin(pin);
                }
                // This Boolean goes to onSuccess, which sets the same update state whether it is
                // true or false.
                return isPinSet;
            }
        }.executeAndReturn();
    }

    public void validateAccountPin(final String pin) {
        isPinValidation = true;

        cancelTask();
        task = new ServiceTask<Boolean>(this) {
            @Override
            public Boolean call() throws ServiceException {
                boolean isPinValidated = false;
                // Service errors are rethrown so they arrive in onError; other failed validations
                // arrive in onSuccess with false.
                try {
                    Integer statusCode = ServiceManager.getUserService()
                            .verifyUserAccountPin(UserManager.getInstance().getUuid(),
                                    pin, UserManager.getInstance().getAccessToken());
                    if (null != statusCode) {
                        // The status code is stored on the model before the 204 check, so the
                        // listener can read it even when validation fails; a null code leaves the
                        // earlier value.
                        model.setPinResponse(statusCode);
                        // Only 204 counts as validated; any other code returns false through
                        // onSuccess.
                        if (statusCode.equals(204)) {
                            isPinValidated = true;
                        }
                    }
                } catch (ServiceException e) {
                    e.printStackTrace();
                    throw e;
                }
                return isPinValidated;
            }
        }.executeAndReturn();
    }


    /**
     * Replaces the base version, which also cancels the task and calls onViewStop. Here only the
     * listener is removed, so a result that arrives later still changes the model but notifies
     * nobody.
     */
    @Override
    public void viewStop() {
        // Remove the listener in the BaseDataProvider to prevent leaks
        removeDataProviderListener();
    }

    @Override
    public void onSuccess(Boolean response) {
        if (isPinValidation) { // PinValidation
            // Reset so the next result defaults to the update path.
            isPinValidation = false;
            model.setChangeAccountPinUiState(ChangeAccountPinViewModel.ChangeAccountPinUiState.PIN_VALIDATION);
            notifyDataProviderSuccess(model);
        } else {
            model.setChangeAccountPinUiState(ChangeAccountPinViewModel.ChangeAccountPinUiState.SUCCESSFUL_UPDATE_OF_PIN);
            notifyDataProviderSuccess(model);
        }
    }

    @Override
    public void onError(ServiceException exception) {
        // ERROR is set for a failure in either operation. The base class sends a 401 for a
        // logged-in user to onAuthenticationExpired instead of onDataProviderError.
        model.setChangeAccountPinUiState(ChangeAccountPinViewModel.ChangeAccountPinUiState.ERROR);
        notifyDataProviderError(exception);
    }
}
