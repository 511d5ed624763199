/*
 * A swipe-to-delete row that shows a notification's message and how long ago it arrived. The item
 * may be bound before or after the content page is inflated. It is stored, and whichever comes
 * second fills the views.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.PagerItemNotificationDetailsBinding;
import tv.accedo.telstratv.model.NotificationItem;

public class SwipeDeleteNotification extends SwipeDeleteLayout {

    private PagerItemNotificationDetailsBinding mDetailsBinding;

    private NotificationItem mNotificationItem;

    public SwipeDeleteNotification(Context context) {
        super(context);
    }

    public SwipeDeleteNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setClickListener(OnClickListener onClickListener) {
        super.setClickListener(onClickListener);
        // The base class handles the delete button. This also reaches the details area once its
        // page exists.
        if (mDetailsBinding != null) {
            mDetailsBinding.notificationDetails.setOnClickListener(onClickListener);
        }
    }

    @Override
    protected View onCreateContentView(ViewGroup container) {
        mDetailsBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.pager_item_notification_details, container, true);
        mDetailsBinding.notificationDetails.setOnClickListener(mClickListener);

        // Applies an item that was bound before inflation.
        if (mNotificationItem != null) {
            bindNotification(mNotificationItem);
        }

        return mDetailsBinding.getRoot();
    }

    public void bindNotification(NotificationItem item) {
        mNotificationItem = item;
        if (mDetailsBinding != null) {
            mDetailsBinding.title.setText(item.getMessage());
            mDetailsBinding.receivedTime.setText(getReceivedTimeString(item.getReceivedTime()));
            // Forces the binding to update now instead of on the next frame.
            mDetailsBinding.executePendingBindings();
        }
    }

    private String getReceivedTimeString(long receivedTime) {
        // The largest whole unit wins, and values round down. A 90-minute gap fails the day test
        // and returns "1 hour ago". A gap of 3.5 days returns "3 days ago".
        long diff = System.currentTimeMillis() - receivedTime;

        long value = TimeUnit.DAYS.toMillis(1);
        if (diff >= value) {
            long days = diff / value;
            return String.valueOf(days) + (days > 1 ? " days ago" : " day ago");
        }
        value = TimeUnit.HOURS.toMillis(1);
        if (diff >= value) {
            long hours = diff / value;
            return String.valueOf(hours) + (hours > 1 ? " hours ago" : " hour ago");
        }
        value = TimeUnit.MINUTES.toMillis(1);
        if (diff >= value) {
            long minutes = diff / value;
            return String.valueOf(minutes) + (minutes > 1 ? " minutes ago" : " minute ago");
        }

        // Gaps under a minute land here, as do received times in the future, which give a negative
        // difference.
        return "Just now";
    }
}
