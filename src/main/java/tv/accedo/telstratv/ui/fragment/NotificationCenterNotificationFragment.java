/*
 * Shows the app's received notifications in a RecyclerView and lets the user open them or delete
 * all of them. An AppNotificationManager made in onCreate feeds both the adapter and the data
 * provider, and the adapter listens to the manager while the view exists. On each resume the page
 * re-reads whether system notifications are enabled, which toggles a top warning, a full overlay
 * and the host's delete-all item; loaded data also refreshes that item. Tapping a notification
 * routes to offers, an asset springboard or a browser.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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
import tv.accedo.telstratv.databinding.FragmentNotificationCenterNotificationsBinding;
import tv.accedo.telstratv.databinding.NotificationDisabledWarningBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.AppNotificationManager;
import tv.accedo.telstratv.model.NotificationCellModel;
import tv.accedo.telstratv.model.NotificationItem;
import tv.accedo.telstratv.ui.adapter.NotificationAdapter;
import tv.accedo.telstratv.ui.dataprovider.AppNotificationDataProvider;
import tv.accedo.telstratv.util.PackageUtil;

public class NotificationCenterNotificationFragment extends
        BaseDataFragment<List<NotificationCellModel>, AppNotificationDataProvider>
        implements NotificationFragmentInterface{
    private AppNotificationManager mAppNotificationManager;
    private FragmentNotificationCenterNotificationsBinding mBinding;

    private NotificationAdapter mAdapter;
    private ComponentListener mComponentListener = new ComponentListener();
    private MenuItem mDeleteAllMenuItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so mAppNotificationManager is already set if the base
        // class calls createDataProvider during its own onCreate.
        mAppNotificationManager = new AppNotificationManager(getContext());
        mAdapter = new NotificationAdapter(mAppNotificationManager, mComponentListener);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_notification_center_notifications,
                container,
                false);
        mBinding.notificationsList.setAdapter(mAdapter);
        mBinding.notificationsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Paired with removeListener in onDestroyView, where the manager is also closed.
        mAppNotificationManager.addListener(mAdapter);
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run on every resume so that returning from the system notification settings, which
        // the warning's button opens, updates the warning, overlay and menu item.
        setUpViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAppNotificationManager.removeListener(mAdapter);
        mAppNotificationManager.close();
    }

    private void setUpViews() {
        setUpTopWarning();
        setUpNotificationDisabledOverlay();
        setUpDeleteAllMenuItemVisibility();
    }

    private void setUpTopWarning() {
        // When notifications are disabled, a warning with an enable button is shown; otherwise the
        // container is hidden.
        if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            showNotificationDisabledWarning();
        } else {
            mBinding.warningContainer.setVisibility(View.GONE);
        }
    }

    private void setUpNotificationDisabledOverlay() {
        if (NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            mBinding.disabledOverlay.setVisibility(View.GONE);
        } else {
            mBinding.disabledOverlay.setVisibility(View.VISIBLE);
        }
    }

    private void setUpDeleteAllMenuItemVisibility() {
        // The host hands the item in from onCreateOptionsMenu, so calls made before then have
        // nothing to update.
        if (mDeleteAllMenuItem == null) {
            return;
        }

        try {
            // The item is shown only when notifications are enabled and the adapter holds at least
            // one notification; for example, an empty list with notifications on hides it. Any
            // exception while reading this state also hides it.
            boolean isEmpty = mAdapter.getNotificationCount() == 0;
            boolean isNotificationEnabled = NotificationManagerCompat
                    .from(getContext()).areNotificationsEnabled();
            mDeleteAllMenuItem.setVisible(isNotificationEnabled && !isEmpty);
        } catch (Exception e) {
            mDeleteAllMenuItem.setVisible(false);
        }
    }

    private void showNotificationDisabledWarning() {
        mBinding.warningContainer.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated resumes from stacking copies. Inflating with attach set to
        // true adds the warning to the container.
        mBinding.warningContainer.removeAllViews();
        NotificationDisabledWarningBinding warning = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                R.layout.notification_disabled_warning,
                mBinding.warningContainer,
                true);
        warning.enableNotification.setOnClickListener(mComponentListener);
    }

    @Override
    protected AppNotificationDataProvider createDataProvider() {
        return new AppNotificationDataProvider(getDataManager(), mAppNotificationManager);
    }

    @Override
    public void onDeleteAllMenuItemCreated(MenuItem item) {
        // The item can arrive before or after data loads, so its visibility is computed now and
        // again in onDataProviderSuccess.
        mDeleteAllMenuItem = item;
        setUpDeleteAllMenuItemVisibility();
    }

    @Override
    public void onDeleteAllMenuItemSelected(MenuItem item) {
        showDeleteAllConfirmationDialog();
    }

    private void showDeleteAllConfirmationDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.menu_delete_all_notifications)
                .setMessage("All your notifications will be deleted.")
                .setPositiveButton(R.string.delete_all, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletion goes through the manager, which has the adapter registered as a
                        // listener.
                        mAppNotificationManager.removeAll();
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
    public void onDataProviderSuccess(List<NotificationCellModel> result) {
        // A null or empty result keeps whatever the adapter already shows and leaves the menu item
        // as it is.
        if (result != null && !result.isEmpty()) {
            mAdapter.setItems(result);
            setUpDeleteAllMenuItemVisibility();
        }
    }

    @Override
    public void onDataProviderError(ServiceException exception) {

    }

    @Override
    public void onDataProviderLoading() {

    }

    /**
     * One instance serves both the warning's enable button and the adapter's callbacks.
     */
    private class ComponentListener implements View.OnClickListener, NotificationAdapter.Listener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.enableNotification:
                    // Returning from these settings triggers onResume, which refreshes the page.
                    PackageUtil.launchNotificationSettingsCompat(getActivity());
                    break;
            }
        }

        @Override
        public void onAllNotificationsDeleted() {
            setUpDeleteAllMenuItemVisibility();
        }

        @Override
        public void onNotificationClick(NotificationItem item) {
            handleNotificationClick(item);
        }
    }

    private void handleNotificationClick(NotificationItem notification) {
        // Nothing happens without a notification or a main activity. Checks run in order: an
        // offers link wins over an asset id, which wins over a deep link, and a notification with
        // none of the three is ignored.
        if (notification != null && getMainActivity() != null) {
            if (notification.isMyOffersLink()) {
                getMainActivity().navigateTo(2);
            } else if (!TextUtils.isEmpty(notification.getAssetId())) {
                // Opens the springboard for the asset and tags the source as "notification".
                getMainActivity().switchSpringboard(notification.getAssetId(), "notification");
            } else if (!TextUtils.isEmpty(notification.getDeepLink())) {
                PackageUtil.launchBrowserUrl(getContext(), notification.getDeepLink());
            }
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTabTitle() {
        return "Notifications";
    }
}
