/*
 * Checks a password for the current user and reports progress through LiveData. verifyPassword
 * reads the user id, posts CHECKING and asks the login service for a token. The listener callbacks
 * then post SUCCESS, FAILURE or ERROR. Observers read states through getResult, and resetStatus
 * sets NONE again.
 */
package tv.accedo.telstratv.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.service.LoginServiceImpl;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.LoginService;

public class PasswordVerificationViewModel extends ViewModel {
    public enum Status {
        NONE,
        CHECKING,
        SUCCESS,
        FAILURE,
        ERROR
    }

    private MutableLiveData<Status> verificationResult = new MutableLiveData<>();

    public PasswordVerificationViewModel() {
        // Starts at NONE so observers get a value as soon as they attach; setValue here needs the
        // main thread.
        verificationResult.setValue(Status.NONE);
    }

    public void verifyPassword(String password) {
        String uuid = UserManager.getInstance().getUserId();

        LoginService loginService = ServiceManager.getLoginService();

        // postValue delivers later on the main thread and keeps only the latest pending value. If
        // a callback posts its result before delivery, observers may never see CHECKING.
        verificationResult.postValue(Status.CHECKING);
        loginService.retriveRAAToken(uuid, password, new LoginServiceImpl.LoginListener() {
            @Override
            public void onAuthSuccessful() {

            }

            @Override
            public void onInvalidCredentilasReceived() {
                verificationResult.postValue(Status.FAILURE);
            }

            @Override
            public void onRAASuccess(RAAModel raaModel) {
                verificationResult.postValue(Status.SUCCESS);
            }

            @Override
            public void onError(ServiceException ex) {
                verificationResult.postValue(Status.ERROR);
            }
        });
    }
    
    public LiveData<Status> getResult() {
        return verificationResult;
    }

    public void resetStatus() {
        // Uses setValue, so it must be called on the main thread, unlike the postValue calls in
        // verifyPassword.
        verificationResult.setValue(Status.NONE);
    }
}
