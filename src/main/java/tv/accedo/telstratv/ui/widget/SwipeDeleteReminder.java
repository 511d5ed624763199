/*
 * A swipe-to-delete row for a reminder that shows the program title, its formatted start time and
 * a time offset label. As in the notification row, the item is stored, so binding works whether it
 * arrives before or after the content page is inflated.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.PagerItemReminderDetailsBinding;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;

public class SwipeDeleteReminder extends SwipeDeleteLayout {

    private PagerItemReminderDetailsBinding mDetailsBinding;
    private ReminderItem mReminderItem;

    public SwipeDeleteReminder(Context context) {
        super(context);
    }

    public SwipeDeleteReminder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setClickListener(OnClickListener onClickListener) {
        super.setClickListener(onClickListener);
        if (mDetailsBinding != null) {
            // The base class handles the delete button. The details area is updated only if its
            // page already exists.
            mDetailsBinding.reminderDetails.setOnClickListener(onClickListener);
        }
    }

    @Override
    protected View onCreateContentView(ViewGroup container) {
        mDetailsBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.pager_item_reminder_details, container, true);
        mDetailsBinding.reminderIcon.setEnabled(false);
        mDetailsBinding.reminderDetails.setOnClickListener(mClickListener);
        // Applies an item that was bound before inflation.
        if (mReminderItem != null) {
            bindReminder(mReminderItem);
        }

        return mDetailsBinding.getRoot();
    }

    public void bindReminder(ReminderItem item) {
        mReminderItem = item;
        if (mDetailsBinding != null) {
            mDetailsBinding.programTitle.setText(item.getProgramTitle());
            Pair programTimeStringPair = EpgUtil.formatProgramStartTime(item.getProgramStartTime());
            // The two parts returned for the start time fill the pattern in order, first and then
            // second.
            mDetailsBinding.programTime.setText(String.format("%s at %s", programTimeStringPair.first, programTimeStringPair.second));
            mDetailsBinding.timeOffset.setText(getTimeOffsetString(item.getTimeOffset()));
            // Forces the binding to update now, so the text is current before the row draws.
            mDetailsBinding.executePendingBindings();
        }
    }

    private String getTimeOffsetString(ReminderItem.TimeOffset timeOffset) {
        // Three offsets map to fixed English labels. Any other constant gives an empty string.
        switch (timeOffset) {
            case FIVE_MINS:
                return "5 minutes before";
            case FIFTEEN_MINS:
                return "15 minutes before";
            case ONE_HOUR:
                return "1 hour before";
        }
        return "";
    }
}
