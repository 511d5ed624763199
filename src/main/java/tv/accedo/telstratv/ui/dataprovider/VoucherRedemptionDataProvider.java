/*
 * Redeems a voucher code through the user service on a background task and reports the outcome
 * through a VoucherRedemptionViewModel. redeem creates the model in LOADING state before starting
 * the task, and the task writes the service response or an error status into that same model.
 * onViewStart only re-delivers a model that already exists.
 */
package tv.accedo.telstratv.ui.dataprovider;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.VoucherRedemptionViewModel;
import tv.accedo.telstratv.model.bo.RedeemVoucherResponse;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.UserService;

public class VoucherRedemptionDataProvider extends BaseDataProvider<VoucherRedemptionViewModel> {
  /**
   * Looked up once in the constructor and used by each redemption.
   */
  private UserService userService;

  public VoucherRedemptionDataProvider(DataManager manager) {
    super(manager);
    userService = ServiceManager.getUserService();
  }

  /**
   * No request is made here. A redemption starts only from redeem, and this only re-delivers its
   * last model.
   */
  @Override protected void onViewStart() {
    if (model != null) {
      notifyDataProviderSuccess(model);
    }
  }

  /**
   * Ignored while a task is held. Both callbacks call cancelTask after delivering their result.
   */
  public void redeem(final String code) {
    if (task != null) return;
    // A fresh model for each redemption. The task mutates this same instance and returns it.
    model = new VoucherRedemptionViewModel(VoucherRedemptionViewModel.Status.LOADING);
    notifyDataProviderLoading();

    ServiceCallback<VoucherRedemptionViewModel> callback =
        new ServiceCallback<VoucherRedemptionViewModel>() {
          @Override public void onSuccess(VoucherRedemptionViewModel viewModel) {
            // Delivers the field, which is the same instance the task returned.
            notifyDataProviderSuccess(model);
            cancelTask();
          }

          @Override public void onError(ServiceException e) {
            notifyDataProviderError(e);
            cancelTask();
          }
        };

    ServiceTask<VoucherRedemptionViewModel> task =
        new ServiceTask<VoucherRedemptionViewModel>(callback) {
          @Override public VoucherRedemptionViewModel call() throws ServiceException {
            String uuid = UserManager.getInstance().getUuid();
            String accessToken = UserManager.getInstance().getAccessToken();
            try {
              RedeemVoucherResponse tempResponse = userService.redeemVoucher(uuid, accessToken, code);
              model.setRedeemVoucherResponse(tempResponse);
            }catch(ServiceException ex) {
              // Error code 400 is not treated as a failure: the response is cleared and the model
              // reaches onSuccess. Any other code sets GENERAL_ERROR_ALERT on the model and is
              // rethrown, so it reaches onError.
              if (ex.getErrorCode() == 400) {
                model.setRedeemVoucherResponse(null);
              }else {
                model.setStatus(VoucherRedemptionViewModel.Status.GENERAL_ERROR_ALERT);
                throw ex;
              }
            }
            return model;
          }
        };
    this.task = task.executeAndReturn();
  }

  /**
   * Calls only removeDataProviderListener, without calling the superclass viewStop.
   */
  @Override public void viewStop() {
    removeDataProviderListener();
  }
}
