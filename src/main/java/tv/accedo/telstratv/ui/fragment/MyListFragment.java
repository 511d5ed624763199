/*
 * Shows the user's saved list as a grid and lets a signed-in user open, select and delete its
 * items. A list manager backed by a database helper is created in onCreate and shared with the
 * adapter. The adapter is registered as the manager's listener in onViewCreated, then unregistered
 * before the manager is closed in onDestroyView. The options menu toggles an edit mode whose state
 * is kept by the adapter, and deleting asks for confirmation before the adapter removes the
 * selected items. Session changes switch between a login overlay, with the adapter in showcase
 * mode, and the real list with its empty-state message.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.snackbar.Snackbar;

import tv.accedo.module.analytics.GoogleAnalyticsModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.GoogleAnalyticsManager;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.databinding.FragmentMylistBinding;
import tv.accedo.telstratv.db.MyListDBHelper;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.MyListManager;
import tv.accedo.telstratv.manager.SessionManager;
import tv.accedo.telstratv.model.MyListItem;
import tv.accedo.telstratv.model.SpringboardViewModel;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;
import tv.accedo.telstratv.ui.adapter.MyListAdapter;
import tv.accedo.telstratv.ui.dataprovider.BaseDataProvider;
import tv.accedo.telstratv.util.UIUtil;

/**
 * The adapter reports taps through the ItemClickListener interface, which lands in onItemClicked.
 */
public class MyListFragment extends BaseFragment implements MyListAdapter.ItemClickListener {

    private FragmentMylistBinding mBinding;
    private MyListAdapter mAdapter;
    private MyListManager mMyListManager;
    /**
     * Both menu items are captured in onCreateOptionsMenu and stay null until then. The edit-mode,
     * delete and session handlers later change their title and visibility.
     */
    private MenuItem mEditModeMenuItem;
    private MenuItem mDeleteMenuItem;

    public MyListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is built here, not with the view, so that it already exists when
        // onCreateOptionsMenu and onViewCreated query it.
        mMyListManager = new MyListManager(new MyListDBHelper(getContext()));
        // Without this call onCreateOptionsMenu and onOptionsItemSelected would not be invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView (final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned root view
        // itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_mylist, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // screen index of "My List"
        getMainActivity().setActiveScreen(3);

        // Phones use one column count in both orientations, while tablets pick a portrait or
        // landscape count. getCellWidth repeats the same choice, so computed cell widths match
        // this grid.
        final int spanCount;
        if (UIUtil.isPhone(getContext())) {
            spanCount = UIUtil.getInteger(getContext(), R.integer.my_list_column_count);
        } else if (UIUtil.isPortrait(getContext())) {
            spanCount = UIUtil.getInteger(getContext(), R.integer.my_list_column_count_port);
        } else {
            spanCount = UIUtil.getInteger(getContext(), R.integer.my_list_column_count_land);
        }

        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);

        mAdapter = new MyListAdapter(getContext(), this, mMyListManager);
        // The list's own size does not depend on its contents, so item changes don't trigger a
        // full re-measure of the list.
        mBinding.recyclerView.setHasFixedSize(true);
        mBinding.recyclerView.setLayoutManager(layoutManager);
        mBinding.recyclerView.setAdapter(mAdapter);
        // The adapter supplies its own decoration, which handles the spacing between cells.
        mBinding.recyclerView.addItemDecoration(mAdapter.getItemDecoration());
        // Registering lets the adapter receive the manager's change callbacks. This includes
        // removals made outside the adapter, such as the one in showAssetUnavailableDialog.
        mMyListManager.addListener(mAdapter);

        // A signed-out user gets the overlay and showcase mode. Otherwise the real list is shown,
        // and the empty message is only ever turned on here, never hidden.
        if (!getDataManager().getSessionManager().isAuthenticated()) {
            showNoAuthenticationOverlay();
        } else {
            mBinding.noAuthOverlay.setVisibility(View.GONE);
            mAdapter.toggleShowcaseMode(false);
            // check if the list is empty
            if (mMyListManager.getAllItems().isEmpty()) {
                mBinding.emptyListMessageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is sent on every resume, so returning to this screen is counted again.
        GoogleAnalyticsModule.googleAnalyticsManager().sendScreenView(GoogleAnalyticsManager.ScreenName.MY_LIST, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is unregistered before the manager is closed, so the manager does not keep
        // notifying a view that no longer exists.
        mMyListManager.removeListener(mAdapter);
        mMyListManager.close();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // This method does not inflate a menu, so it relies on both items already being present.
        mDeleteMenuItem = menu.findItem(R.id.action_delete_items);
        mEditModeMenuItem = menu.findItem(R.id.action_edit_mode);

        // The menu always starts out of edit mode, with delete hidden and the select title. The
        // edit item is shown only for a signed-in user whose list has items.
        mDeleteMenuItem.setVisible(false);
        mEditModeMenuItem.setTitle(R.string.select_items);

        // disable menu if the list is empty
        if (mMyListManager.getAllItems().isEmpty() || !getDataManager().getSessionManager().isAuthenticated()) {
            mEditModeMenuItem.setVisible(false);
        } else {
            mEditModeMenuItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true so the selection is consumed, and anything else goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_delete_items:
                onDeleteMenuItemSelected();
                return true;

            case R.id.action_edit_mode:
                onEditModeMenuItemSelected();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClicked(final MyListItem item) {

        // On success the adapter's loading state is cleared, the detail screen opens with the
        // "mylist:springboard" source tag, and the choice is tracked. A 404 error offers to remove
        // the asset, and any other error shows a toast. An expired session shows the logged-out
        // popup.
        mMyListManager.getAssetDetails(item.getAssetId(), getDataManager(), new BaseDataProvider.DataProviderListener<SpringboardViewModel>() {
            @Override
            public void onDataProviderLoading() {
                // nothing to do
            }

            @Override
            public void onDataProviderSuccess(SpringboardViewModel data) {
                if (mAdapter != null) mAdapter.clearLoadingState();
                SpringboardActivity.startSpringboardActivity(getMainActivity(), data, "mylist:springboard");
                OmnitureManager.trackMyListItemSelected(item);
            }

            @Override
            public void onDataProviderError(ServiceException error) {
                if (mAdapter != null) mAdapter.clearLoadingState();
                // A 404 means the asset no longer exists, so the user is offered its removal
                // rather than a generic error.
                if (error.getErrorCode() == 404) {
                    // show inactive asset dialog
                    showAssetUnavailableDialog(item.getAssetId());
                    return;
                }
                Toast.makeText(getContext(), R.string.error_service, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationExpired() {

                LoggedOutPopupFragment.newInstance().show(getFragmentManager(), LoggedOutPopupFragment.class.getSimpleName());
            }
        });
    }

    /**
     * Edit mode is toggled from the adapter's current state. For example, when not editing, the
     * title becomes cancel, delete becomes visible, the adapter enters edit mode and pending
     * detail loads are dropped. When editing, the title reverts to select items and delete is
     * hidden.
     */
    private void onEditModeMenuItemSelected() {
        if (mAdapter == null) {
            return ;
        }

        boolean isInEditMode = mAdapter.isInEditMode();
        mEditModeMenuItem.setTitle(getContext().getString(!isInEditMode ? R.string.cancel : R.string.select_items));
        mDeleteMenuItem.setVisible(!isInEditMode);
        mAdapter.setInEditMode(!isInEditMode);

        // Otherwise, a load started by an earlier tap could finish and open the detail screen
        // while the user is selecting.
        if (!isInEditMode) {
            // cancel pending asset detail loads when selection mode is enabled
            mMyListManager.cancelLoadingAssetDetails();
        }
    }

    private void onDeleteMenuItemSelected() {
        // An empty selection only shows a snackbar, and the confirmation dialog is never opened.
        int selectedItemsCount = mAdapter.getSelectedItemCount();

        if (selectedItemsCount == 0) {
            Snackbar.make(getView(), R.string.empty_selection_warning, Snackbar.LENGTH_SHORT).show();
            return ;
        }

        // Show confirmation dialog
        showDeleteConfirmationDialog();
    }

    private void showDeleteConfirmationDialog() {
        int selectedItemsCount = mAdapter.getSelectedItemCount();

        // One item gives "1 item will be deleted", and three give "3 items will be deleted". The
        // count is formatted with the default locale.
        String messageStringPart = selectedItemsCount == 1 ?
                "1 item" :
                String.format("%d items", selectedItemsCount);

        String message = messageStringPart + " will be deleted";

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_confirmation_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion runs before the dialog is dismissed, and cancelling leaves the
                        // selection untouched.
                        onDeleteConfirmed();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * After deleting, the toolbar returns to its non-editing state. If nothing is left, the edit
     * item is hidden and the empty message is shown.
     */
    private void onDeleteConfirmed() {
        mAdapter.deleteSelectedItems();

        // change the state of the toolbar
        mEditModeMenuItem.setTitle(R.string.select_items);
        mDeleteMenuItem.setVisible(false);

        // check if the list is empty
        if (mMyListManager.getAllItems().isEmpty()) {
            mEditModeMenuItem.setVisible(false);
            mBinding.emptyListMessageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * OK removes the asset from the list through the manager, and cancel leaves the list as it is.
     */
    private void showAssetUnavailableDialog(final String assetId) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.item_unavailable_title)
                .setMessage(R.string.item_unavailable_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // remove an item
                        mMyListManager.removeFromMyList(assetId);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * This single listener instance is given to the overlay's button every time the overlay is
     * shown.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClick(view);
        }
    };

    /**
     * Only the overlay's login action is handled, and it asks the main activity to open the login
     * flow.
     */
    private void handleClick(View view) {
        switch (view.getId()){
            case R.id.noAuthAction:
                getMainActivity().switchLogin(true);
                break;
        }
    }

    @Override
    protected void handleSessionStateChange(int state) {
        // Only these three session events are handled. A signed-in user gets the list with the
        // empty message and edit item kept in sync both ways. A signed-out user gets the overlay,
        // both menu items hidden and edit mode left.
        switch (state) {
            case SessionManager.LOGIN_SUCCESS:
            case SessionManager.LOGOUT_SUCCESS:
            case SessionManager.CHECK_NETWORK_AUTH_FINISHED:
                if (getDataManager().getSessionManager().isAuthenticated()) {
                    mBinding.noAuthOverlay.setVisibility(View.GONE);
                    mBinding.recyclerView.setVisibility(View.VISIBLE);
                    mAdapter.toggleShowcaseMode(false);
                    // check if the list is empty
                    if (mMyListManager.getAllItems().isEmpty()) {
                        mEditModeMenuItem.setVisible(false);
                        mBinding.emptyListMessageLayout.setVisibility(View.VISIBLE);
                    } else {
                        mEditModeMenuItem.setVisible(true);
                        mBinding.emptyListMessageLayout.setVisibility(View.GONE);
                    }
                } else {
                    showNoAuthenticationOverlay();
                    mEditModeMenuItem.setVisible(false);
                    mDeleteMenuItem.setVisible(false);
                    if(mAdapter != null && mAdapter.isInEditMode()) {
                        mAdapter.setInEditMode(false);
                    }
                }
                break;
        }
    }

    /**
     * The empty message is hidden so it never shows alongside the overlay, and the adapter
     * switches to showcase mode.
     */
    private void showNoAuthenticationOverlay() {
        mBinding.noAuthOverlay.setVisibility(View.VISIBLE);
        mBinding.emptyListMessageLayout.setVisibility(View.GONE);
        mBinding.noAuthOverlay.setButtonClickListener(mClickListener);
        mAdapter.toggleShowcaseMode(true);
    }

    /**
     * Get the cell width based on device current width and number of columns.
     * @param context {@link Context}
     * @return - the cell width in PX
     */
    public static int getCellWidth(Context context) {
        // Each row has numCols + 1 gutters, one on each side and one between each pair of cells.
        // With a width of 1080, a space of 32 and 3 columns, the result is (1080 - 128) / 3 = 317,
        // because integer division drops the remainder.
        int numCols;
        if (UIUtil.isPhone(context)) {
            numCols = UIUtil.getInteger(context, R.integer.my_list_column_count);
        } else if (UIUtil.isPortrait(context)) {
            numCols =  UIUtil.getInteger(context, R.integer.my_list_column_count_port);
        } else {
            numCols = UIUtil.getInteger(context, R.integer.my_list_column_count_land);
        }

        int space = UIUtil.getDimension(context, R.dimen.space_large);
        return (UIUtil.getScreenWidth(context) - space * (numCols + 1)) / numCols;
    }

    /**
     * Get the best width for the image to download based on the current device as well as the space of the layout.
     * @param context {@link Context}
     * @return - the image width in PX
     */
    public static int getBestImageWidth(Context context) {
        // Tablets size images for whichever orientation gives the wider cell, so rotating does not
        // need a larger image. With a 1600 x 2560 screen, n = 3, m = 4 and a space of 20, portrait
        // gives (1600 - 80) / 3 = 506 and landscape gives (2560 - 100) / 4 = 615. The method
        // returns 615.
        if (UIUtil.isPhone(context)) {
            // for phone, use the cell width
            return getCellWidth(context);
        } else {
            int width = UIUtil.getScreenWidth(context);
            int height = UIUtil.getScreenHeight(context);
            int n = UIUtil.getInteger(context, R.integer.my_list_column_count_port);
            int m = UIUtil.getInteger(context, R.integer.my_list_column_count_land);
            int space = UIUtil.getDimension(context, R.dimen.space_large);

            // cell width for portrait
            int cellWidthPort =  (Math.min(width, height) - space * (n + 1)) / n;
            // cell width for landscape
            int cellWidthLand =  (Math.max(width, height) - space * (m + 1)) / m;

            return Math.max(cellWidthPort, cellWidthLand);
        }
    }
}
