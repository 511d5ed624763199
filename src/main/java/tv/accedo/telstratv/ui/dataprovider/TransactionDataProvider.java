/*
 * Loads the current user's transactions on a background task and exposes them, minus cancelled
 * ones, as a TransactionViewModel. onViewStart re-delivers a cached model or calls
 * loadTransaction, whose task reads the uuid and access token, calls the user service and filters
 * the result through getValidTransactions.
 */
package tv.accedo.telstratv.ui.dataprovider;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.TransactionViewModel;
import tv.accedo.telstratv.model.bo.Transaction;
import tv.accedo.telstratv.service.ServiceManager;
import tv.accedo.telstratv.service.contract.UserService;

public class TransactionDataProvider extends BaseDataProvider<TransactionViewModel> {
  /**
   * Looked up once in the constructor and reused by every load.
   */
  private UserService userService;

  public TransactionDataProvider(DataManager manager) {
    super(manager);
    userService = ServiceManager.getUserService();
  }

  /**
   * A cached model is re-delivered; a load runs only when no model exists yet.
   */
  @Override protected void onViewStart() {
    if (model != null) notifyDataProviderSuccess(model);
    else loadTransaction();
  }

  /**
   * Notifies loading and cancels any previous task before starting a new one, then caches the
   * result in model on success.
   */
  void loadTransaction() {
    notifyDataProviderLoading();
    cancelTask();

    ServiceCallback<TransactionViewModel> callback =
        new ServiceCallback<TransactionViewModel>() {
          @Override public void onSuccess(TransactionViewModel viewModel) {
            model = viewModel;
            notifyDataProviderSuccess(model);
          }

          @Override public void onError(ServiceException e) {
            notifyDataProviderError(e);
          }
        };

    ServiceTask<TransactionViewModel> task =
        new ServiceTask<TransactionViewModel>(callback) {
          // Runs on the task, and a ServiceException from the service reaches onError.
          @Override public TransactionViewModel call() throws ServiceException {
            String uuid = UserManager.getInstance().getUuid();
            String accessToken = UserManager.getInstance().getAccessToken();
            Transaction[] transactions = userService.retrieveTransactions(uuid, accessToken);
            List<Transaction> validTransactions = getValidTransactions(transactions);
            // Pre-sized so that toArray fills this array directly.
            Transaction[] validTransactionsArray = new Transaction[validTransactions.size()];
            return new TransactionViewModel(validTransactions.toArray(validTransactionsArray));
          }
        };
    this.task = task.executeAndReturn();
  }

  /**
   * Returns an empty list, never null, for a null or empty array.
   */
  public List<Transaction> getValidTransactions(Transaction[] transactions) {
    List<Transaction> validTransactions = new ArrayList<>();
    if (transactions == null || transactions.length == 0) {
      return validTransactions;
    }

    for (Transaction transaction : transactions) {
      //cancelled transactions are not shown
      if (!transaction.status.equalsIgnoreCase("CANCELLED")) {
        validTransactions.add(transaction);
      }
    }

    return validTransactions;
  }
}
