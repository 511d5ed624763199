/*
 * Loads the user's payment methods and lets the view change the default one, both through service
 * tasks whose results reach listeners via the base provider's notifications. putNewDefault edits
 * the model that a successful load stored, so a load must have succeeded first. onViewStart
 * reports an existing model and loads only when there is none, and with the load method private
 * that is the only way to query again.
 */
package tv.accedo.telstratv.ui.dataprovider;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.PaymentMethodViewModel;
import tv.accedo.telstratv.model.bo.PaymentMethods;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.UserService;

/**
 * Loads and caches payment methods like PaymentDataProvider; every service failure reaches onError.
 */
public class PaymentMethodDataProvider extends BaseDataProvider<PaymentMethodViewModel> {

    private UserService userService;

    public PaymentMethodDataProvider(DataManager dataManager) {
        super(dataManager);
        userService = ServiceManager.getUserService();
    }

    @Override
    protected void onViewStart() {
        if (model != null) {
            notifyDataProviderSuccess(model);
        } else {
            loadPaymentMethods();
        }
    }

    private void loadPaymentMethods() {
        notifyDataProviderLoading();
        cancelTask();
        ServiceCallback<PaymentMethodViewModel> callback = new ServiceCallback<PaymentMethodViewModel>() {
            @Override
            public void onSuccess(PaymentMethodViewModel entity) {
                // The field is replaced only on success; a failed load keeps the previous model.
                PaymentMethodDataProvider.this.model = entity;
                notifyDataProviderSuccess(model);
            }

            @Override
            public void onError(ServiceException exception) {
                notifyDataProviderError(exception);
            }
        };

        task = new ServiceTask<PaymentMethodViewModel>(callback) {

            @Override
            public PaymentMethodViewModel call() throws ServiceException {
                String userId = UserManager.getInstance().getUuid();
                String accessToken = UserManager.getInstance().getAccessToken();
                PaymentMethods paymentMethods = userService.retrievePaymentMethods(userId, accessToken);
                return new PaymentMethodViewModel(paymentMethods);
            }
        }.executeAndReturn();
    }

    /**
     * Asks the service to make paymentMethodId the default. The model is updated only when the
     * service returns true, yet success is reported either way, so a false result shows the
     * unchanged default.
     */
    public void putNewDefault(final String paymentMethodId) {
        notifyDataProviderLoading();
        ServiceCallback<PaymentMethodViewModel> callback = new ServiceCallback<PaymentMethodViewModel>() {
            @Override
            public void onSuccess(PaymentMethodViewModel entity) {
                notifyDataProviderSuccess(model);
            }

            @Override
            public void onError(ServiceException exception) {
                notifyDataProviderError(exception);
            }
        };
        task = new ServiceTask<PaymentMethodViewModel>(callback) {

            @Override
            public PaymentMethodViewModel call() throws ServiceException {
                String userId = UserManager.getInstance().getUuid();
                String accessToken = UserManager.getInstance().getAccessToken();
                boolean successful = userService.updateDefaultPaymentMethod(userId, accessToken, paymentMethodId);
                if (successful) {
                    // The shared model is changed in place, so listeners receive the same object
                    // carrying the new default id.
                    model.setDefaultPaymentMethodId(paymentMethodId);
                }
                return model;
            }
        }.executeAndReturn();
    }
}
