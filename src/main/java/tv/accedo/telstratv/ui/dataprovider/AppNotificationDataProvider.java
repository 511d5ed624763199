/*
 * Loads the stored app notifications inside a service task and turns them into cell models for a
 * notification list: one counter header followed by one cell per notification, newest first.
 * onViewStart reuses the cached model when there is one; otherwise loadAppNotifications notifies
 * loading, cancels any running task and starts a new one. That task's callback caches the result
 * and passes it to the listener. A ServiceException from the task reaches the listener through
 * notifyDataProviderError.
 */
package tv.accedo.telstratv.ui.dataprovider;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.AppNotificationManager;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.model.NotificationCellModel;
import tv.accedo.telstratv.model.NotificationItem;

public class AppNotificationDataProvider extends BaseDataProvider<List<NotificationCellModel>> {

    /**
     * Source of the notification items, read only inside buildCellModels.
     */
    private AppNotificationManager appNotificationManager;

    public AppNotificationDataProvider(DataManager dataManager, AppNotificationManager appNotificationManager) {
        super(dataManager);
        this.appNotificationManager = appNotificationManager;
    }

    /**
     * Check if we already have a cached model, data will have returned this, otherwise load fresh
     */
    @Override
    protected void onViewStart() {
        // The model is set only by a successful load and cleared by destroy or invalidateModel, so
        // a restarted view shows the last list again without asking the manager.
        if (this.model != null) {
            notifyDataProviderSuccess(this.model);
        } else {
            loadAppNotifications();
        }
    }

    public void loadAppNotifications() {
        notifyDataProviderLoading();
        // Cancelling first stops an earlier load that is still in flight before the new task is
        // stored in task.
        cancelTask();
        ServiceCallback serviceCallback = new ServiceCallback<List<NotificationCellModel>>() {

            @Override
            public void onSuccess(List<NotificationCellModel> response) {
                // Caching the list here is what lets onViewStart serve it later without a reload.
                model = response;
                notifyDataProviderSuccess(response);
            }

            @Override
            public void onError(ServiceException exception) {
                notifyDataProviderError(exception);
            }
        };

        task = new ServiceTask<List<NotificationCellModel>>(serviceCallback) {

            @Override
            public List<NotificationCellModel> call() throws ServiceException {
                return buildCellModels();
            }

        }.executeAndReturn();
    }

    private List<NotificationCellModel> buildCellModels() {
        List<NotificationCellModel> cellModels = new LinkedList<>();
        List<NotificationItem> items = appNotificationManager.getAllNotifications();

        // Empty case: the result is a single counter cell with a fixed title and no notification
        // cells, so the returned list is never empty.
        if (items.isEmpty()) {
            cellModels.add(
                    new NotificationCellModel(NotificationCellModel.VIEW_TYPE_COUNTER)
                            .setCounterTitle("No Notifications available")
            );

            return cellModels;
        }

        // Sort the list in descending order of received time
        Collections.sort(items, new Comparator<NotificationItem>() {
            @Override
            public int compare(NotificationItem l, NotificationItem r) {
                // The arguments are swapped (r before l), which gives descending order; for
                // received times 100 and 200, the item at 200 comes first. Long.compare avoids the
                // overflow a subtraction could hit. The sort reorders the manager's returned list
                // in place.
                return Long.compare(r.getReceivedTime(), l.getReceivedTime());
            }
        });

        // Create a label view for all notifications fetched
        // Handle the plural and singular usage of notification counter
        String itemCount = String.valueOf(items.size());
        // For example, 1 item gives "1 Notification" and 3 items give "3 Notifications"; a size of
        // 0 never reaches this line.
        String counterLabel = items.size() > 1 ? " Notifications" : " Notification";
        // The counter cell is added before any item cell, so it is always at index 0.
        cellModels.add(
                new NotificationCellModel(NotificationCellModel.VIEW_TYPE_COUNTER)
                        .setCounterTitle((itemCount + counterLabel))
        );

        // Create each notification view cell to represent each fetched notification item
        for (NotificationItem item : items) {
            cellModels.add(
                    new NotificationCellModel(NotificationCellModel.VIEW_TYPE_APP_NOTIFICATION)
                            .setNotificationItem(item)
            );
        }

        // For n notifications the list holds n + 1 cells: the header, then the items in sorted
        // order.
        return cellModels;
    }

}
