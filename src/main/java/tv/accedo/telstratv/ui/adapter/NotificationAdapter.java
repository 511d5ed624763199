/*
 * Lists push notifications led by a counter row. Each NotificationCellModel carries its own view
 * type, which getItemViewType returns unchanged, and the two inflated layouts are wrapped in
 * holders built on their inner views. As an AppNotificationManager.Listener it reacts to removals:
 * it rewrites the counter text at index 0, drops the row and tells Listener when no notifications
 * remain. Notification rows are swipeable pages, and the open page is stored in the model so a
 * recycled row reopens in the same state. A delete tap asks AppNotificationManager to remove the
 * notification; the row itself is only removed in onNotificationRemoved.
 */
package tv.accedo.telstratv.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ListItemNotificationBinding;
import tv.accedo.telstratv.databinding.ListItemNotificationCounterBinding;
import tv.accedo.telstratv.manager.AppNotificationManager;
import tv.accedo.telstratv.model.NotificationCellModel;
import tv.accedo.telstratv.model.NotificationItem;
import tv.accedo.telstratv.ui.widget.SwipeDeleteNotification;

/**
 * Adapter class for PushNotification list
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AppNotificationManager.Listener {

    /**
     * These values must match what NotificationCellModel.getViewType returns, because that value
     * is handed to RecyclerView unchanged.
     */
    private static final int VIEW_TYPE_COUNTER = 201;
    private static final int VIEW_TYPE_NOTIFICATION = 202;

    /**
     * List of Notification items
     */
    private List<NotificationCellModel> mItems = new LinkedList<>();

    /**
     * Receives detail clicks and the signal that the list has become empty; null checks allow it
     * to be absent.
     */
    private Listener mListener;

    private AppNotificationManager mAppNotificationManager;

    public NotificationAdapter(AppNotificationManager appNotificationManager, Listener listener) {
        mAppNotificationManager = appNotificationManager;
        mListener = listener;
    }

    /**
     * Method to set items to adapter
     *
     * @param items item list
     */
    public void setItems(List<NotificationCellModel> items) {
        // Stores the list by reference; the removal callbacks later change this same list in
        // place.
        this.mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two known view types produce a holder; any other value leaves it null.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_COUNTER: {
                ListItemNotificationCounterBinding binding = DataBindingUtil
                        .inflate(inflater, R.layout.list_item_notification_counter, parent, false);
                // The holder's item view is the counter TextView itself, which lets
                // onBindViewHolder cast itemView straight to TextView.
                holder = new NotificationCounterViewHolder(binding.notificationCounterTitle);
                break;
            }
            case VIEW_TYPE_NOTIFICATION: {
                ListItemNotificationBinding binding = DataBindingUtil
                        .inflate(inflater, R.layout.list_item_notification, parent, false);
                // The holder is built on the SwipeDeleteNotification view, so click and page
                // listeners can be attached to it in the constructor.
                holder = new NotificationItemViewHolder(binding.swipeDeleteNotification);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationCellModel item = mItems.get(position);
        // Switches on the holder's type rather than recomputing it, so the cast always matches the
        // holder that was created.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_COUNTER: {
                String text = (item.getCounterTitle());
                ((TextView) holder.itemView).setText(text);
                break;
            }
            case VIEW_TYPE_NOTIFICATION: {
                NotificationItemViewHolder notificationHolder = (NotificationItemViewHolder) holder;
                notificationHolder.bind(item);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The cell model decides its own row type.
        return mItems.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onNotificationRemoved(NotificationItem notification) {
        //Get adapter position for the given notification item
        int adapterPosition = getItemAdapterPosition(notification);
        // A notification that has no row here leaves the list and counter unchanged.
        if (adapterPosition < 0) return;

        // The current count still includes the row being removed, hence the minus one. With 3 rows
        // the counter reads "2 Notifications", with 2 it reads "1 Notification", and with 1 it
        // reads "No Notifications available" and the listener is informed.
        int notificationLeft = getNotificationCount() - 1;
        String text = "No Notifications available";
        if (notificationLeft > 0) {
            text = String.valueOf(notificationLeft) + (notificationLeft == 1 ? " Notification" : " Notifications");
        }
        // The counter row must sit at index 0; no check is made.
        mItems.get(0).setCounterTitle(text);
        notifyItemChanged(0);
        //Remove the notification item
        mItems.remove(adapterPosition);
        // Removing a single row animates it out instead of redrawing the whole list.
        notifyItemRemoved(adapterPosition);
        if (notificationLeft <= 0) {
            //Informs listener that all notifications are removed
            if (mListener != null) mListener.onAllNotificationsDeleted();
        }
    }

    @Override
    public void onAllNotificationsRemoved() {
        //Remove all notification - object except counter view type
        if (getItemCount() > 0) {
            //Remove all notification items from the list except counter view item
            Iterator<NotificationCellModel> iterator = mItems.listIterator();
            // Removal goes through the iterator, which avoids a ConcurrentModificationException
            // while walking the list.
            while (iterator.hasNext()) {
                NotificationCellModel item = iterator.next();
                if(item.getViewType() == VIEW_TYPE_COUNTER) {
                    //Update counter text
                    item.setCounterTitle("No Notifications available");
                } else {
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        }
        // The listener is told even when the list was already empty.
        if (mListener != null) mListener.onAllNotificationsDeleted();
    }

    /**
     * Method to get current notification item count
     *
     * @return notification count
     */
    public int getNotificationCount() {
        // Only notification rows are counted; the counter row is excluded.
        int count = 0;
        if (mItems != null && !mItems.isEmpty()) {
            for (NotificationCellModel item : mItems) {
                if (item.getViewType() == VIEW_TYPE_NOTIFICATION) {
                    count++;
                }
            }
        }
        return count;
    }

    private int getItemAdapterPosition(NotificationItem notificationItem) {
        int position = -1;
        if (notificationItem != null && mItems != null && !mItems.isEmpty()) {
            for (int i = 0; i < mItems.size(); i++) {
                // Matches by reference identity, not equals, so only the exact object held by a
                // cell model is found.
                if (mItems.get(i).getNotificationItem() == notificationItem) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * ViewHolder class to display notification counter text
     */
    class NotificationCounterViewHolder extends RecyclerView.ViewHolder {

        public NotificationCounterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * ViewHolder class for notification item
     */
    class NotificationItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, ViewPager.OnPageChangeListener {

        /**
         * Model of the row currently bound; page changes write the delete-open state back into it.
         */
        private NotificationCellModel mModel;

        private SwipeDeleteNotification mRootView;

        public NotificationItemViewHolder(SwipeDeleteNotification rootView) {
            super(rootView);
            mRootView = rootView;
            // Clicks on the row's inner views arrive in onClick below with the clicked view.
            mRootView.setClickListener(this);
            mRootView.addOnPageChangeListener(this);
        }

        public void bind(NotificationCellModel item) {
            this.mModel = item;

            mRootView.bindNotification(mModel.getNotificationItem());
            // Page 1 is the delete page and page 0 the details page, restored from the model on
            // every bind.
            mRootView.setCurrentItem(mModel.isDeleteOpen() ? 1 : 0);
        }

        @Override
        public void onClick(View v) {
            // Dispatches by the clicked view's id. Delete goes to the manager, and details go to
            // the listener.
            switch (v.getId()) {
                case R.id.deleteButton: {
                    if(mAppNotificationManager != null && mModel != null) {
                        mAppNotificationManager
                                .removeNotification(mModel.getNotificationItem());
                    }
                    break;
                }
                case R.id.notificationDetails: {
                    if (mListener != null) {
                        mListener.onNotificationClick(mModel.getNotificationItem());
                    }
                    break;
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //Store Delete open state if page in scrolled to delete page(position = 1)
            if(mModel != null) {
                // Any page other than 1 counts as closed, so swiping back to the details page
                // clears the flag.
                mModel.setDeleteOpen(position == 1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Listener interface to to handle notification item click event
     */
    public interface Listener {
        /**
         * Called with the clicked row's notification when its details area is tapped.
         */
        void onNotificationClick(NotificationItem notificationItem);

        /**
         * Called once no notification rows remain, after a single removal or a remove-all.
         */
        void onAllNotificationsDeleted();
    }
}
