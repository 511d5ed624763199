/*
 * Presents a centred dialog that sets, changes or deletes a reminder for one program, with three
 * lead-time options of 5 minutes, 15 minutes and 1 hour. Whether a reminder already exists is read
 * once from ReminderManager in onCreate, and that decides the titles, which buttons show and what
 * the primary button does. The selected lead time is not kept in a field: it is the activated
 * state of the option views, written by setButtonsActivated and read back by
 * getSelectedTimeOffset. Enabled states come from the time left before the program starts,
 * computed when the view is built and again on each selection. The manager is created in onCreate
 * and closed in onDestroyView.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;

import java.util.concurrent.TimeUnit;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentReminderDetailsBinding;
import tv.accedo.telstratv.manager.ReminderManager;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.ui.widget.epg.util.EpgUtil;
import tv.accedo.telstratv.util.UIUtil;

public class ReminderDetailsFragment extends BaseFragment {

    private FragmentReminderDetailsBinding mBinding;
    private ReminderItem mReminderItem;
    private ReminderManager mReminderManager;
    /**
     * Snapshot taken in onCreate and not refreshed, since both add and remove dismiss the dialog
     * straight away.
     */
    private boolean mIsItemAdded = false;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClick(view);
        }
    };

    public static ReminderDetailsFragment newInstance(ReminderItem clickedItem) {

        ReminderDetailsFragment fragment = new ReminderDetailsFragment();

        Bundle args = new Bundle();
        args.putSerializable("arg_reminder", clickedItem);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The argument set by newInstance is expected to be present.
        this.mReminderItem = (ReminderItem) getArguments()
                .getSerializable("arg_reminder");

        mReminderManager = new ReminderManager(getContext());
        mIsItemAdded = mReminderManager.isReminderAdded(mReminderItem);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title feature has to be requested before the dialog's content is set, which
        // DialogFragment does after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();

        if (dialog != null && dialog.getWindow() != null) {
            final Window window = dialog.getWindow();
            // Wraps the window to its content and centres it; this is reapplied on every start.
            WindowManager.LayoutParams attrs = window.getAttributes();

            attrs.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attrs.gravity = Gravity.CENTER;
            window.setAttributes(attrs);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_reminder_details, container,
                false);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mBinding.reminderIcon.setEnabled(false);
        mBinding.programTitle.setText(mReminderItem.getProgramTitle());
        final Pair<String, String> formattedTime = EpgUtil
                .formatProgramStartTime(mReminderItem.getProgramStartTime());
        // With no channel name the text reads "<first> at <second>"; otherwise " on <channel>" is
        // appended.
        if (TextUtils.isEmpty(mReminderItem.getChannelName())) {
            mBinding.programStartTime
                    .setText(
                            String.format("%s at %s", formattedTime.first, formattedTime.second));
        } else {
            mBinding.programStartTime
                    .setText(String.format("%s at %s on %s", formattedTime.first,
                            formattedTime.second,
                            mReminderItem.getChannelName()));
        }

        // The stored offset is preselected below, and choosing it again changes nothing, so
        // "update" stays disabled until onTimeOffsetSelected finds a different offset.
        if (mIsItemAdded) {
            mBinding.topTitle.setText("Reminder set for");
            mBinding.primaryButton.setText("update reminder");
            mBinding.primaryButton.setEnabled(false);
            mBinding.secondaryButton.setText("delete reminder");

            // No default branch exists, so an offset outside these three leaves no option
            // activated, and getSelectedTimeOffset then reports ONE_HOUR.
            switch (mReminderItem.getTimeOffset()) {
                case FIVE_MINS:
                    setButtonsActivated(true, false, false);
                    break;
                case FIFTEEN_MINS:
                    setButtonsActivated(false, true, false);
                    break;
                case ONE_HOUR:
                    setButtonsActivated(false, false, true);
                    break;
            }
        } else {
            mBinding.topTitle.setText("Set a Reminder for");
            mBinding.primaryButton.setText("Set Reminder");
            mBinding.secondaryButton.setVisibility(View.GONE);

            // For a new reminder with 5 minutes or less left, no option can apply, so Set Reminder
            // is disabled and nothing is preselected; otherwise 5 minutes is preselected.
            if (getTimeRemaining() <= TimeUnit.MINUTES.toMillis(5)) {
                mBinding.primaryButton.setEnabled(false);
            } else {
                setButtonsActivated(true, false, false);
            }
        }

        // An option is enabled only if strictly more time remains than its lead. For example, 40
        // minutes left enables 5 and 15 but not 1 hour, and exactly 15 minutes left enables only
        // 5.
        final long timeRemaining = mReminderItem.getProgramStartTime() - System
                .currentTimeMillis();
        if (timeRemaining <= TimeUnit.MINUTES.toMillis(5)) {
            setButtonsEnabled(false, false, false);
        } else if (timeRemaining <= TimeUnit.MINUTES.toMillis(15)) {
            setButtonsEnabled(true, false, false);
        } else if (timeRemaining <= TimeUnit.HOURS.toMillis(1)) {
            setButtonsEnabled(true, true, false);
        } else {
            setButtonsEnabled(true, true, true);
        }

        // All six buttons share one listener, which dispatches by view id in handleClick.
        mBinding.fiveMinButton.setOnClickListener(mClickListener);
        mBinding.fifteenMinButton.setOnClickListener(mClickListener);
        mBinding.oneHrButton.setOnClickListener(mClickListener);
        mBinding.primaryButton.setOnClickListener(mClickListener);
        mBinding.secondaryButton.setOnClickListener(mClickListener);
        mBinding.cancelButton.setOnClickListener(mClickListener);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Releases the manager created in onCreate.
        mReminderManager.close();
    }

    /**
     * An option click activates exactly that option and then rechecks the primary button. The
     * primary button adds or updates the reminder, the secondary button deletes it, and these two
     * and cancel all close the dialog.
     */
    private void handleClick(View view) {

        switch (view.getId()) {
            case R.id.cancelButton:
                dismiss();
                break;
            case R.id.fifteenMinButton:
                setButtonsActivated(false, true, false);
                onTimeOffsetSelected();
                break;
            case R.id.fiveMinButton:
                setButtonsActivated(true, false, false);
                onTimeOffsetSelected();
                break;
            case R.id.oneHrButton:
                setButtonsActivated(false, false, true);
                onTimeOffsetSelected();
                break;
            case R.id.primaryButton:
                // An existing reminder has its offset changed through the manager. A new item gets
                // the offset written into it before it is added, so the offset is stored with it.
                if (mIsItemAdded) {
                    mReminderManager
                            .changeReminderTimeOffset(mReminderItem, getSelectedTimeOffset());
                } else {
                    mReminderItem.setTimeOffset(getSelectedTimeOffset());
                    mReminderManager.addReminder(mReminderItem);
                }
                dismiss();
                break;
            case R.id.secondaryButton:
                mReminderManager.removeReminder(mReminderItem);
                dismiss();
                break;
        }
    }

    /**
     * Activation marks the current choice; every call in this class passes exactly one true.
     */
    private void setButtonsActivated(boolean tvFiveMins, boolean tvFifteenMins,
            boolean tvOneHr) {

        mBinding.fiveMinButton.setActivated(tvFiveMins);
        mBinding.fifteenMinButton.setActivated(tvFifteenMins);
        mBinding.oneHrButton.setActivated(tvOneHr);
    }

    /**
     * Each option's enabled state is applied to its button, title and subtitle together.
     */
    private void setButtonsEnabled(boolean tvFiveMins, boolean tvFifteenMins,
            boolean tvOneHr) {

        mBinding.fiveMinButton.setEnabled(tvFiveMins);
        mBinding.fiveMinButtonTitle.setEnabled(tvFiveMins);
        mBinding.fiveMinButtonSubtitle.setEnabled(tvFiveMins);
        mBinding.fifteenMinButton.setEnabled(tvFifteenMins);
        mBinding.fifteenMinButtonTitle.setEnabled(tvFifteenMins);
        mBinding.fifteenMinButtonSubtitle.setEnabled(tvFifteenMins);
        mBinding.oneHrButton.setEnabled(tvOneHr);
        mBinding.oneHrButtonTitle.setEnabled(tvOneHr);
        mBinding.oneHrButtonSubtitle.setEnabled(tvOneHr);
    }

    /**
     * Rechecks against the current time because the dialog may have been open for a while. The
     * already-started check runs first, then the unchanged-offset check for an existing reminder,
     * then the lead-time check for the chosen option. For example, 10 minutes left with 15 minutes
     * selected disables the button and shows the "less than 15 minutes" toast.
     */
    private void onTimeOffsetSelected() {

        long timeRemaining = getTimeRemaining();
        // Zero or less means the start time has been reached or passed.
        if (timeRemaining <= 0) {
            mBinding.primaryButton.setEnabled(false);
            UIUtil.showToast(getContext(),
                    String.format("Sorry, %s has already started", mReminderItem.getProgramTitle()));
            return;
        }

        // Reselecting the stored offset leaves nothing to update.
        if (mIsItemAdded && mReminderItem.getTimeOffset() == getSelectedTimeOffset()) {
            mBinding.primaryButton.setEnabled(false);
            return;
        }

        switch (getSelectedTimeOffset()) {
            case FIVE_MINS:
                if (timeRemaining <= TimeUnit.MINUTES.toMillis(5)) {
                    mBinding.primaryButton.setEnabled(false);
                    UIUtil.showToast(getContext(), String
                            .format("Sorry, %s is starting in less than 5 minutes",
                                    mReminderItem.getProgramTitle()));
                } else {
                    mBinding.primaryButton.setEnabled(true);
                }
                break;
            case FIFTEEN_MINS:
                if (timeRemaining <= TimeUnit.MINUTES.toMillis(15)) {
                    mBinding.primaryButton.setEnabled(false);
                    UIUtil.showToast(getContext(), String
                            .format("Sorry, %s is starting in less than 15 minutes",
                                    mReminderItem.getProgramTitle()));
                } else {
                    mBinding.primaryButton.setEnabled(true);
                }
                break;
            case ONE_HOUR:
                if (timeRemaining <= TimeUnit.HOURS.toMillis(1)) {
                    mBinding.primaryButton.setEnabled(false);
                    UIUtil.showToast(getContext(), String
                            .format("Sorry, %s is starting in less than 1 hour",
                                    mReminderItem.getProgramTitle()));
                } else {
                    mBinding.primaryButton.setEnabled(true);
                }
                break;
        }
    }

    /**
     * This goes negative once the start time has passed.
     */
    private long getTimeRemaining() {
        return mReminderItem.getProgramStartTime() - System.currentTimeMillis();
    }

    /**
     * Falls back to ONE_HOUR whenever neither of the first two options is activated, including
     * when none is.
     */
    @NonNull
    private ReminderItem.TimeOffset getSelectedTimeOffset() {

        if (mBinding.fiveMinButton.isActivated()) {
            return ReminderItem.TimeOffset.FIVE_MINS;
        } else if (mBinding.fifteenMinButton.isActivated()) {
            return ReminderItem.TimeOffset.FIFTEEN_MINS;
        } else {
            return ReminderItem.TimeOffset.ONE_HOUR;
        }
    }
}
