/*
 * Shows the user's reminders and lets them open one, delete all of them or jump to goToEPG, gated
 * on sign-in and on system notification permission. A ReminderManager made in onCreate backs both
 * the list adapter and the data provider, and the adapter listens to it while the view exists.
 * setUpViews recomputes the top warning, the no-auth overlay, the disabled overlay and the host's
 * delete-all item. It runs on every resume and after login, logout or network-auth changes, which
 * also reload the data. Loaded data and a delete-all refresh only the warning and the menu item.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.EmptyRemindersWarningBinding;
import tv.accedo.telstratv.databinding.FragmentNotificationCenterRemindersBinding;
import tv.accedo.telstratv.databinding.NotificationDisabledWarningBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.ReminderManager;
import tv.accedo.telstratv.manager.SessionManager;
import tv.accedo.telstratv.model.ReminderCellModel;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.ui.adapter.ReminderListAdapter;
import tv.accedo.telstratv.ui.dataprovider.RemindersDataProvider;
import tv.accedo.telstratv.util.PackageUtil;

public class NotificationCenterRemindersFragment extends BaseDataFragment<
        List<ReminderCellModel>, RemindersDataProvider>
        implements NotificationFragmentInterface{
    private ReminderListAdapter mReminderListAdapter;
    private ComponentListener mComponentListener = new ComponentListener();
    private FragmentNotificationCenterRemindersBinding mBinding;
    private ReminderManager mReminderManager;
    private MenuItem mDeleteAllMenuItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so mReminderManager is already set if the base class
        // calls createDataProvider during its own onCreate.
        mReminderManager = new ReminderManager(getContext());
        mReminderListAdapter = new ReminderListAdapter(mReminderManager, mComponentListener);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only inflates here; the list, the manager listener and the overlay button are wired in
        // onViewCreated once the binding exists.
        mBinding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_notification_center_reminders,
                container,
                false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.remindersList.setAdapter(mReminderListAdapter);
        mBinding.remindersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Paired with removeListener in onDestroyView, where the manager is also closed.
        mReminderManager.addListener(mReminderListAdapter);
        // The overlay's button reaches ComponentListener, whose noAuthAction case opens login.
        mBinding.noAuthOverlay.setButtonClickListener(mComponentListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mReminderManager.removeListener(mReminderListAdapter);
        mReminderManager.close();
    }

    @Override
    public void onDeleteAllMenuItemCreated(MenuItem item) {
        // The item can arrive before or after data loads, so visibility is computed now and again
        // on success and after a delete-all.
        this.mDeleteAllMenuItem = item;
        setUpDeleteAllMenuItemVisibility();
    }

    @Override
    public void onDeleteAllMenuItemSelected(MenuItem item) {
        showDeleteAllConfirmationDialog();
    }

    @Override
    public void onDataProviderSuccess(List<ReminderCellModel> result) {
        // Every result, an empty one included, goes to the adapter. The warning is then recomputed
        // so an empty list can switch to the empty-reminders prompt.
        mReminderListAdapter.setReminders(result);
        setUpTopWarning();
        setUpDeleteAllMenuItemVisibility();
    }

    @Override
    public void onDataProviderError(ServiceException exception) {

    }

    @Override
    public void onDataProviderLoading() {

    }

    @Override
    protected RemindersDataProvider createDataProvider() {
        return new RemindersDataProvider(getDataManager(), mReminderManager);
    }

    @Override
    protected void handleSessionStateChange(int newState) {
        if (newState == SessionManager.LOGIN_SUCCESS ||
                newState == SessionManager.LOGOUT_SUCCESS ||
                newState == SessionManager.CHECK_NETWORK_AUTH_FINISHED) {
            setUpViews();
            // Reminders depend on who is signed in, so the provider reloads after the views are
            // reset.
            getDataProvider().reload();
        }
    }

    private void setUpViews() {
        setUpTopWarning();
        setUpNoAuthOverlayVisibility();
        setUpNotificationDisabledOverlay();
        setUpDeleteAllMenuItemVisibility();
    }

    /**
     * The overlay shows whenever the session is not authenticated, whatever the notification
     * permission.
     */
    private void setUpNoAuthOverlayVisibility() {
        if (getDataManager().getSessionManager().isAuthenticated()) {
            mBinding.noAuthOverlay.setVisibility(View.GONE);
        } else {
            mBinding.noAuthOverlay.setVisibility(View.VISIBLE);
        }
    }

    private void setUpTopWarning() {
        // Exactly one case applies, checked in this order. Signed out hides the warning because
        // the no-auth overlay covers that case; notifications off shows the enable prompt; an
        // empty list shows the goToEPG prompt; otherwise the warning is hidden. Example: signed
        // in, notifications on and 0 items gives the empty-reminders warning.
        if (!getDataManager().getSessionManager().isAuthenticated()) {
            mBinding.warningContainer.setVisibility(View.GONE);
        } else if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            showNotificationDisabledWarning();
        } else if (mReminderListAdapter.getItemCount() == 0) {
            showEmptyRemindersWarning();
        } else {
            mBinding.warningContainer.setVisibility(View.GONE);
        }
    }

    private void setUpNotificationDisabledOverlay() {
        // Shown over the list whenever system notifications are off, independent of sign-in.
        if (NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            mBinding.disabledOverlay.setVisibility(View.GONE);
        } else {
            mBinding.disabledOverlay.setVisibility(View.VISIBLE);
        }
    }

    private void setUpDeleteAllMenuItemVisibility() {
        // The host hands the item in from onCreateOptionsMenu; until then there is nothing to
        // update.
        if (mDeleteAllMenuItem == null) {
            return;
        } else {
            try {
                // Visible only when the user is signed in, notifications are enabled and at least
                // one reminder exists. Being signed in with notifications off hides it even when
                // reminders exist. Any exception while reading this state also hides it.
                boolean isEmpty = mReminderListAdapter.getReminderCount() == 0;
                boolean isAuthenticated = getDataManager().getSessionManager().isAuthenticated();
                boolean isNotificationEnabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
                mDeleteAllMenuItem.setVisible(isAuthenticated && isNotificationEnabled && !isEmpty);
            } catch (Exception e) {
                mDeleteAllMenuItem.setVisible(false);
            }
        }
    }

    private void showEmptyRemindersWarning() {
        mBinding.warningContainer.setVisibility(View.VISIBLE);
        // Both show methods empty the shared container first, so only one warning is present and
        // repeated calls don't stack copies.
        mBinding.warningContainer.removeAllViews();
        EmptyRemindersWarningBinding warning = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                R.layout.empty_reminders_warning,
                mBinding.warningContainer,
                true);
        warning.goToEPG.setOnClickListener(mComponentListener);
    }

    private void showNotificationDisabledWarning() {
        mBinding.warningContainer.setVisibility(View.VISIBLE);
        mBinding.warningContainer.removeAllViews();
        NotificationDisabledWarningBinding warning = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                R.layout.notification_disabled_warning,
                mBinding.warningContainer,
                true);
        warning.enableNotification.setOnClickListener(mComponentListener);
    }

    private void showDeleteAllConfirmationDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.menu_delete_all_reminders)
                .setMessage("All the reminders that you have set will be deleted.")
                .setPositiveButton(R.string.delete_all, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletion goes through the manager, which has the adapter registered as a
                        // listener.
                        mReminderManager.removeAllReminders();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTabTitle() {
        return "Reminders";
    }

    /**
     * One instance serves the adapter's callbacks, both warning buttons and the overlay button.
     */
    private class ComponentListener implements ReminderListAdapter.Listener,
            View.OnClickListener {
        @Override
        public void onAllRemindersDeleted() {
            // After a delete-all, the warning and the menu item are recomputed from the new, empty
            // state.
            setUpTopWarning();
            setUpDeleteAllMenuItemVisibility();
        }

        @Override
        public void onReminderItemClick(ReminderItem reminderItem) {
            launchReminderDetails(reminderItem);
        }

        @Override
        public void onClick(View view) {
            // Ids not listed are ignored.
            switch (view.getId()) {
                case R.id.goToEPG:
                    getMainActivity().navigateTo(1);
                    break;
                case R.id.enableNotification:
                    PackageUtil.launchNotificationSettingsCompat(getActivity());
                    break;
                case R.id.noAuthAction:
                    getMainActivity().switchLogin(true);
                    break;
            }
        }
    }
}
