/*
 * Row model for a notification list. A row is either a counter row or an app-notification row,
 * chosen by the view type given at construction. The item and counter-title setters return this,
 * so a row can be built in one chained expression. A delete-open flag starts false and holds
 * per-row state.
 */
package tv.accedo.telstratv.model;

public class NotificationCellModel {
    /**
     * The constructor does not check that its argument is one of these two constants.
     */
    public static final int VIEW_TYPE_COUNTER = 201;
    public static final int VIEW_TYPE_APP_NOTIFICATION = 202;
    private NotificationItem notificationItem;
    private int viewType;
    private String counterTitle;
    private boolean isDeleteOpen = false;

    public NotificationCellModel(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isDeleteOpen() {
        return isDeleteOpen;
    }

    public void setDeleteOpen(boolean deleteOpen) {
        isDeleteOpen = deleteOpen;
    }

    public NotificationItem getNotificationItem() {
        return notificationItem;
    }

    public NotificationCellModel setNotificationItem(NotificationItem notificationItem) {
        this.notificationItem = notificationItem;
        return this;
    }

    public String getCounterTitle() {
        // Never returns null, so a row with no counter title yields an empty string.
        return counterTitle == null ? "" : counterTitle;
    }

    public NotificationCellModel setCounterTitle(String counterTitle) {
        this.counterTitle = counterTitle;
        return this;
    }
}
