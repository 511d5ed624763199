/*
 * Builds the rows of the reminders list: a counter header, day separator rows and one row per
 * upcoming reminder, ordered by start time. loadReminders runs buildReminderCellModels on a
 * ServiceTask and stores the result as the model. onViewStart reuses that model unless it was
 * built in showcase mode. When there are no stored reminders and the session is not authenticated,
 * three sample reminders are used instead. Reminders that start before now are dropped, and if
 * none remain the list is empty, with no header.
 */
package tv.accedo.telstratv.ui.dataprovider;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.core.ServiceCallback;
import tv.accedo.telstratv.core.ServiceTask;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.DataManager;
import tv.accedo.telstratv.manager.ReminderManager;
import tv.accedo.telstratv.model.ReminderCellModel;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;
import tv.accedo.telstratv.util.UIUtil;

public class RemindersDataProvider extends BaseDataProvider<List<ReminderCellModel>> {

    private ReminderManager reminderManager;
    /**
     * Set on each build inside the task and read by onViewStart, so sample rows are rebuilt on
     * every start instead of being served from the cached model.
     */
    private boolean isShowcaseMode = false;

    public RemindersDataProvider(DataManager dataManager, ReminderManager reminderManager) {
        super(dataManager);
        this.reminderManager = reminderManager;
    }

    @Override
    protected void onViewStart() {
        if (model != null && !isShowcaseMode) {
            notifyDataProviderSuccess(model);
        } else {
            loadReminders();
        }
    }

    /**
     * Unlike onViewStart, the cached model is dropped first, so a fresh build is always run.
     */
    public void reload() {
        invalidateModel();

        // First display loading progress.
        loadReminders();
    }

    public void loadReminders() {
        notifyDataProviderLoading();

        // Cancel previous task if any.
        cancelTask();

        ServiceCallback callback = new ServiceCallback<List<ReminderCellModel>>() {

            @Override
            public void onSuccess(List<ReminderCellModel> model) {
                RemindersDataProvider.this.model = model;
                notifyDataProviderSuccess(model);
            }

            @Override
            public void onError(ServiceException ex) {
                notifyDataProviderError(ex);
            }
        };

        task = new ServiceTask<List<ReminderCellModel>>(callback) {

            @Override
            public List<ReminderCellModel> call() throws ServiceException {
                return buildReminderCellModels();
            }
        }.executeAndReturn();
    }

    private List<ReminderCellModel> buildReminderCellModels() {
        // Build content.
        final List<ReminderCellModel> models = new LinkedList<>();
        List<ReminderItem> itemList = reminderManager.getAllReminders();
        boolean authenticated = dataManager.getSessionManager().isAuthenticated();
        // Both conditions are needed: an authenticated user with no reminders gets an empty list,
        // not samples.
        isShowcaseMode = itemList.isEmpty() && !authenticated;
        if (isShowcaseMode) {
            itemList = getShowcaseSamples();
        }

        // Remove elements from the past.
        long now = System.currentTimeMillis();
        Iterator<ReminderItem> li = itemList.listIterator();
        while (li.hasNext()) {
            // Removal goes through the iterator, so the list is not changed behind the loop's
            // back.
            if (li.next().getProgramStartTime() < now) {
                li.remove();
            }
        }

        if (itemList.isEmpty()) {
            return models;
        }

        // Sort so the list is ordered.
        Collections.sort(itemList, new Comparator<ReminderItem>() {

            @Override
            public int compare(ReminderItem item1, ReminderItem item2) {
                return Long.compare(item1.getProgramStartTime(), item2.getProgramStartTime());
            }
        });

        // Add the header (counter cell).
        String itemCount = String.valueOf(itemList.size());
        // For example, 1 item gives "1 Reminder" and 3 items give "3 Reminders".
        String counterTitle = itemCount + (itemList.size() == 1 ? " Reminder" : " Reminders");
        models.add(new ReminderCellModel(ReminderCellModel.VIEW_TYPE_COUNTER).setCounterTitle(counterTitle));

        // For each reminder.
        int lastDay = -1;
        long todayMorning = EpgUtil.getEpochTime(0, 0, 0);
        long millisPerDay = TimeUnit.DAYS.toMillis(1);
        for (ReminderItem item : itemList) {
            // Add a reminder item.
            long itemStart = item.getProgramStartTime();
            // Whole days since todayMorning: a start 30 hours later gives 30 / 24 = 1, which
            // becomes "Tomorrow". The list is sorted and past items are gone, so itemDay never
            // decreases. Starting lastDay at -1 gives the first item a separator, and each later
            // day gets exactly one.
            int itemDay = (int) ((itemStart - todayMorning) / millisPerDay);

            if (itemDay > lastDay) {
                addDaySeparator(itemDay, itemStart, models);
                lastDay = itemDay;
            }

            // Reminder cell.
            models.add(new ReminderCellModel(ReminderCellModel.VIEW_TYPE_REMINDER)
                    .setReminderItem(item));
        }

        return models;
    }

    private void addDaySeparator(int day, long timestamp, List<ReminderCellModel> list) {
        String title;
        switch (day) {
            case 0:
                // Determine if Today or Tonight.
                title = (timestamp > EpgUtil.getEpochTime(0, 19, 35)) ? "Tonight" : "Today";
                break;
            case 1:
                title = "Tomorrow";
                break;
            default:
                // Get day of the week using a calendar instance.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(timestamp);
                title = UIUtil.getDayOfWeekString(c.get(Calendar.DAY_OF_WEEK));
                break;
        }
        // Day separator cell.
        list.add(new ReminderCellModel(ReminderCellModel.VIEW_TYPE_DAY_SEPARATOR)
                .setDaySeparatorTitle(title));
    }

    /**
     * Three samples with empty ids and start times computed from getEpochTime at build time; any
     * sample whose start has already passed is removed by the filter in buildReminderCellModels.
     */
    private List<ReminderItem> getShowcaseSamples() {
        List<ReminderItem> list = new LinkedList<>();

        list.add(new ReminderItem("", "", "Home And Away",
                EpgUtil.getEpochTime(0, 20, 0), ReminderItem.TimeOffset.FIFTEEN_MINS, "", "", 0));
        list.add(new ReminderItem("", "", "Lego Movie",
                EpgUtil.getEpochTime(1, 20, 30), ReminderItem.TimeOffset.ONE_HOUR, "", "", 0));
        list.add(new ReminderItem("", "", "The Project",
                EpgUtil.getEpochTime(1, 20, 45), ReminderItem.TimeOffset.FIVE_MINS, "", "", 0));

        return list;
    }
}
