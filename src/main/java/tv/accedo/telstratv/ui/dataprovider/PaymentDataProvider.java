/*
 * Loads the user's payment methods into a new view model and reports it through the base
 * provider's notifications. onViewStart reuses an existing model and queries only when none
 * exists, while refresh always queries. The model field is replaced only in the success callback,
 * so a failed query leaves any earlier model in place.
 */
package tv.accedo.telstratv.ui.dataprovider;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.PaymentViewModel;
import tv.accedo.telstratv.model.bo.PaymentMethods;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.UserService;

public class PaymentDataProvider extends BaseDataProvider<PaymentViewModel> {

    private UserService userService;

    public PaymentDataProvider(DataManager dataManager) {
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

    public void refresh() {
        loadPaymentMethods();
    }

    /**
     * Package-private; each call signals loading and cancels the previous task before starting a
     * new one.
     */
    void loadPaymentMethods() {
        notifyDataProviderLoading();
        cancelTask();
        ServiceCallback<PaymentViewModel> callback = new ServiceCallback<PaymentViewModel>() {
            @Override
            public void onSuccess(PaymentViewModel entity) {
                PaymentDataProvider.this.model = entity;
                notifyDataProviderSuccess(entity);
            }

            @Override
            public void onError(ServiceException exception) {
                notifyDataProviderError(exception);
            }
        };
        task = new ServiceTask<PaymentViewModel>(callback) {


            @Override
            public PaymentViewModel call() throws ServiceException {
                String userId = UserManager.getInstance().getUuid();
                String accessToken = UserManager.getInstance().getAccessToken();
                // A fresh model is built for each query; this local name hides the provider's
                // field, which only the callback assigns.
                PaymentViewModel model = new PaymentViewModel();
                try {
                    PaymentMethods paymentMethods = userService.retrievePaymentMethods(userId, accessToken);
                    model.setPaymentMethods(paymentMethods);
                } catch (Exception e) {
                    // Service failures are passed on, an expired authentication among them.
                    if (e instanceof ServiceException) {
                        throw (ServiceException) e;
                    }
                }
                // When a non-service exception was caught, this model has no payment methods set
                // and still reaches onSuccess as a normal result.
                return model;
            }
        }.executeAndReturn();
    }
}
