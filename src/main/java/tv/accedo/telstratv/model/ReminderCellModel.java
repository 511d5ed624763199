/*
 * Describes one row of the reminder list, which is a counter, a day separator or a reminder, as
 * fixed by the view type passed to the constructor. The content setters return the instance, so a
 * row can be built in one chained expression. The title getters return an empty string when no
 * title is set.
 */
package tv.accedo.telstratv.model;

/**
 * Model of items inside the reminder list.
 */
public class ReminderCellModel {
    /**
     * Row kinds accepted by the constructor and returned by getViewType.
     */
    public static final int VIEW_TYPE_COUNTER = 101;
    public static final int VIEW_TYPE_DAY_SEPARATOR = 102;
    public static final int VIEW_TYPE_REMINDER = 103;

    private ReminderItem reminderItem;
    /**
     * Per-row flag for whether the delete control is open; it starts false.
     */
    private boolean isDeleteOpen = false;
    private String counterTitle;
    private String daySeparatorTitle;
    private int viewType;

    public ReminderCellModel(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isDeleteOpen() {
        return isDeleteOpen;
    }

    public void setDeleteOpen(boolean isDeleteOpen) {
        this.isDeleteOpen = isDeleteOpen;
    }

    public ReminderItem getReminderItem() {
        return reminderItem;
    }

    public ReminderCellModel setReminderItem(ReminderItem reminderItem) {
        this.reminderItem = reminderItem;
        return this;
    }

    public String getCounterTitle() {
        if (counterTitle == null) return "";
        return counterTitle;
    }

    public ReminderCellModel setCounterTitle(String counterTitle) {
        this.counterTitle = counterTitle;
        return this;
    }

    public String getDaySeparatorTitle() {
        if (daySeparatorTitle == null) return "";
        return daySeparatorTitle;
    }

    public ReminderCellModel setDaySeparatorTitle(String daySeparatorTitle) {
        this.daySeparatorTitle = daySeparatorTitle;
        return this;
    }
}
