/*
 * Fetches the current user's voucher credit and history on a background task and wraps them in a
 * view model. onViewStart loads only when no model is cached and otherwise replays the cached one.
 * The inner callback caches a result on success; on failure it keeps any older model and only
 * reports the error.
 */
package tv.accedo.telstratv.ui.dataprovider;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.SettingAccountCreditViewModel;
import tv.accedo.telstratv.model.bo.VouchersCreditAndHistoryResponse;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.UserService;

/**
 * Data provider for the account voucher credit in settings.
 */
public class SettingAccountCreditDataProvider extends BaseDataProvider<SettingAccountCreditViewModel> {
    /**
     * User service obtained once, when the provider is constructed.
     */
    private UserService userService = ServiceManager.getUserService();

    public SettingAccountCreditDataProvider(DataManager dm) {
        super(dm);
    }

    @Override
    protected void onViewStart() {
        if(model == null) {
            loadVoucherInfo();
        } else {
            notifyDataProviderSuccess(model);
        }
    }

    public void loadVoucherInfo() {
        notifyDataProviderLoading();
        cancelTask();

        // A local callback rather than the provider itself, so only a success changes the cached
        // model.
        ServiceCallback<SettingAccountCreditViewModel> serviceCallback = new ServiceCallback<SettingAccountCreditViewModel>() {

            @Override
            public void onSuccess(SettingAccountCreditViewModel value) {
                model = value;
                notifyDataProviderSuccess(value);
            }

            @Override
            public void onError(ServiceException e) {
                notifyDataProviderError(e);
            }
        };

        task = new ServiceTask<SettingAccountCreditViewModel>(serviceCallback) {
            @Override
            public SettingAccountCreditViewModel call() throws ServiceException {
                // Credentials are read on the task thread when the task runs, not when the load is
                // requested.
                String user = UserManager.getInstance().getUuid();
                String access_token = UserManager.getInstance().getAccessToken();
                VouchersCreditAndHistoryResponse response = userService.retrieveVouchers(user,access_token, false);
                // A null response or voucher list fails the task instead of building an empty
                // model.
                if(response == null || response.vouchers == null){
                    throw new ServiceException(18, "empty data");
                }
                return new SettingAccountCreditViewModel(response);
            }
        }.executeAndReturn();
    }
}
