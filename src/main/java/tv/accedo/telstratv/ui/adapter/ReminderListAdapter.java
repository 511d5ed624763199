/*
 * Shows a mixed list of reminder rows: one counter row, day separator rows and reminder rows, all
 * held as ReminderCellModel in mItems and told apart by view type. It listens to ReminderManager:
 * when a reminder is removed it lowers the counter text in row 0, then drops the reminder row, and
 * its day separator too when it was that day's only reminder; when none remain it empties the list
 * and tells the Listener. Reminder rows can be swiped open; the delete button only asks the
 * manager to remove the reminder, and the swipe state is kept in the cell model so it survives
 * rebinding.
 */
package tv.accedo.telstratv.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.LinkedList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListItemReminderBinding;
import tv.accedo.telstratv.databinding.ListItemReminderCounterBinding;
import tv.accedo.telstratv.manager.ReminderManager;
import tv.accedo.telstratv.model.ReminderCellModel;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.ui.widget.SwipeDeleteReminder;

public class ReminderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ReminderManager.ChangeListener {

    /**
     * onReminderRemoved relies on this layout: item 0 is the counter row, and each day separator
     * sits directly before that day's reminders.
     */
    private List<ReminderCellModel> mItems = new LinkedList<>();

    private ReminderManager mReminderManager;
    private Listener mListener;

    public ReminderListAdapter(ReminderManager reminderManager, Listener listener) {
        super();
        this.mReminderManager = reminderManager;
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ReminderCellModel.VIEW_TYPE_COUNTER: {
                ListItemReminderCounterBinding reminderCounterBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()),
                        R.layout.list_item_reminder_counter,
                        parent, false);
                // The holder wraps only the title TextView, which lets onBindViewHolder cast
                // itemView straight to TextView.
                return new ReminderCounterViewHolder(reminderCounterBinding.reminderCounterTitle);
            }
            case ReminderCellModel.VIEW_TYPE_DAY_SEPARATOR: {
                View reminderListDateSeperatorBinding = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.reminder_list_separator, parent,
                        false
                );
                return new ReminderListDateSeperatorViewHolder(reminderListDateSeperatorBinding);
            }
            case ReminderCellModel.VIEW_TYPE_REMINDER: {
                ListItemReminderBinding listItemReminderBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()),
                        R.layout.list_item_reminder, parent, false);
                return new ReminderViewHolder(listItemReminderBinding.swipeDeleteReminder);
            }
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReminderCellModel model = mItems.get(position);
        // Switches on the holder's type, which RecyclerView set from getItemViewType for this
        // position.
        switch (holder.getItemViewType()) {

            case ReminderCellModel.VIEW_TYPE_COUNTER:
                TextView title = ((TextView) holder.itemView);
                title.setText(model.getCounterTitle());
                break;
            case ReminderCellModel.VIEW_TYPE_DAY_SEPARATOR:
                ReminderListDateSeperatorViewHolder dateViewHolder = (ReminderListDateSeperatorViewHolder) holder;
                dateViewHolder.setTitle(model.getDaySeparatorTitle());
                break;
            case ReminderCellModel.VIEW_TYPE_REMINDER:
                ReminderViewHolder itemHolder = (ReminderViewHolder) holder;
                itemHolder.bind(model);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setReminders(List<ReminderCellModel> reminders) {
        // The list is kept by reference, so removals made later in this adapter act on the same
        // list object the caller passed in.
        mItems = reminders;
        notifyDataSetChanged();
    }

    @Override
    public void onReminderAdded(ReminderItem reminder) {
        // Not Implemented
    }

    @Override
    public void onReminderRemoved(ReminderItem reminder) {
        // Find reminders position
        int reminderPosition = getReminderAdapterPosition(reminder);
        // Reminder not in list, dismiss
        if (reminderPosition < 0) {
            return;
        }

        // Update counter
        int count = getReminderCount() - 1;
        // Removing the last reminder clears the whole list, counter row included, instead of
        // removing single rows.
        if (count <= 0) {
            mItems.clear();
            notifyDataSetChanged();
            if (this.mListener != null) {
                this.mListener.onAllRemindersDeleted();
            }
            return;
        }
        String countString = String.valueOf(count);
        String counterTitle = countString + ((count == 1) ? " Reminder" : " Reminders");
        // Assumes row 0 is the counter row, as setReminders is expected to provide.
        mItems.get(0).setCounterTitle(counterTitle);
        notifyItemChanged(0);


        // Remove from list
        // If it's only reminder of that day
        if (isSingleReminderOfTheDay(reminderPosition)) {
            ReminderCellModel separatorModel = mItems.get(reminderPosition - 1);
            ReminderCellModel reminderModel = mItems.get(reminderPosition);
            // Removed by object rather than index, so taking out the separator first, which shifts
            // the reminder down by one, does not make the second removal hit the wrong row.
            mItems.remove(separatorModel);
            mItems.remove(reminderModel);
            // Two rows starting at the separator: a separator at 4 and a reminder at 5 give the
            // range (4, 2).
            notifyItemRangeRemoved(reminderPosition - 1, 2);
        } else {
            mItems.remove(reminderPosition);
            notifyItemRemoved(reminderPosition);
        }


    }

    @Override
    public void onAllRemindersRemoved() {
        mItems.clear();
        notifyDataSetChanged();
        if (this.mListener != null) {
            this.mListener.onAllRemindersDeleted();
        }
    }

    @Override
    public void onTimeOffsetChanged(ReminderItem reminder, ReminderItem.TimeOffset timeOffset) {
        // Find reminders position
        int reminderPosition = getReminderAdapterPosition(reminder);
        // Reminder not in list, dismiss
        if (reminderPosition < 0) return;
        // Only redraws the row; the new offset is not stored here and is shown from the model when
        // the row is rebound.
        notifyItemChanged(reminderPosition);
    }

    /**
     * True when the row is a reminder with a day separator right above it and either the list end
     * or another separator right below: in [counter, sep, rem, sep, rem] position 2 is true, in
     * [counter, sep, rem, rem] it is false.
     */
    private boolean isSingleReminderOfTheDay(int position) {
        boolean result = false;
        // Any exception, such as a position out of range, leaves the result false.
        try {
            boolean isReminder = mItems.get(position).getViewType() == ReminderCellModel.VIEW_TYPE_REMINDER;
            boolean isAfterDateSeperator = (position >= 1) && (mItems.get(position - 1).getViewType() == ReminderCellModel.VIEW_TYPE_DAY_SEPARATOR);
            boolean isAtTheEnd = (mItems.size() == position + 1);
            // isAtTheEnd short-circuits the check, so position + 1 is never read past the list
            // end.
            boolean isBeforeDateSeperator = (isAtTheEnd) || (mItems.get(position + 1).getViewType() == ReminderCellModel.VIEW_TYPE_DAY_SEPARATOR);
            if (isReminder && isAfterDateSeperator && (isAtTheEnd || isBeforeDateSeperator)) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Counts only reminder rows, skipping the counter and separators; gives 0 for an empty or null
     * list.
     */
    public int getReminderCount() {
        int count = 0;
        if (mItems != null && !mItems.isEmpty()) {
            for (ReminderCellModel item : mItems) {
                if (item.getViewType() == ReminderCellModel.VIEW_TYPE_REMINDER)
                    count++;
            }
        }
        return count;
    }

    /**
     * Linear scan comparing with ReminderItem.equals against each row's item; returns the first
     * match, or -1 when the item is null or not found.
     */
    private int getReminderAdapterPosition(ReminderItem reminderItem) {
        if (reminderItem != null && mItems != null && !mItems.isEmpty()) {
            for (int i = 0; i < mItems.size(); i++)
                if (reminderItem.equals(mItems.get(i).getReminderItem())) {
                    return i;
                }
        }
        return -1;
    }

    /**
     * Page 0 of the swipe view shows the reminder and page 1 the delete state; bind and
     * onPageSelected keep the model's deleteOpen flag matched to that page, so a recycled view
     * opens on the right page.
     */
    class ReminderViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, ViewPager.OnPageChangeListener {

        private SwipeDeleteReminder mRootView;
        private ReminderCellModel mModel;

        public ReminderViewHolder(SwipeDeleteReminder root) {
            super(root);
            this.mRootView = root;
            // Listeners are set once per holder while mModel is swapped in bind, so clicks always
            // act on the row bound now.
            mRootView.setClickListener(this);
            mRootView.addOnPageChangeListener(this);
        }

        public void bind(ReminderCellModel model) {
            mModel = model;
            mRootView.bindReminder(model.getReminderItem());
            mRootView.setCurrentItem(model.isDeleteOpen() ? 1 : 0);
        }

        @Override
        public void onClick(View v) {
            // One listener serves both the delete button and the details area, told apart by the
            // clicked view's id.
            switch (v.getId()) {
                case R.id.deleteButton:
                    // Remove specific reminder
                    if (mReminderManager != null && mModel != null) {
                        // Only asks the manager; mItems changes when onReminderRemoved runs.
                        mReminderManager.removeReminder(mModel.getReminderItem());
                    }
                    break;
                case R.id.reminderDetails:
                    // Open Reminder Details
                    if (mListener != null) {
                        mListener.onReminderItemClick(mModel.getReminderItem());
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (mModel != null) {
                // Open only when the delete page, page 1, is selected.
                mModel.setDeleteOpen(position == 1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class ReminderCounterViewHolder extends RecyclerView.ViewHolder {

        public ReminderCounterViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Looks up the date TextView once per holder so each bind only sets text.
     */
    class ReminderListDateSeperatorViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView mDateField;

        public ReminderListDateSeperatorViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mDateField = (TextView) mView.findViewById(R.id.date_string);
        }

        public void setTitle(String title) {
            mDateField.setText(title);
        }
    }

    /**
     * Callbacks to the screen hosting the list; both are skipped when no listener was given.
     */
    public interface Listener {
        void onReminderItemClick(ReminderItem item);

        void onAllRemindersDeleted();

    }
}
