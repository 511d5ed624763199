/*
 * Shows the user's registered devices, lets them rename one, and redraws a fixed set of views from
 * a ManageDevicesStatus value kept on the data provider's model. Status reaches updateUi from
 * onResume, from onDataProviderSuccess after the provider finishes work, and directly from click
 * handlers that show a loading or progress state before the provider answers. A rename starts in
 * the adapter, goes through onSaveDeviceNameClicked to the provider, and its outcome comes back as
 * a status; the try-again dialog calls back into onTryAgainClicked or onCancelClicked. The
 * fragment registers for raw screen touches in onResume and drops them in onStop, ending an edit
 * when the user taps outside the field being edited.
 */
package tv.accedo.telstratv.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentManageDevicesBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.Device;
import tv.accedo.telstratv.model.ManageDevicesViewModel;
import tv.accedo.telstratv.model.ManageDevicesViewModel.ManageDevicesStatus;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.ui.adapter.ManageDevicesAdapter;
import tv.accedo.telstratv.ui.dataprovider.ManageDevicesDataProvider;
import tv.accedo.telstratv.ui.general.TryAgainDialogListener;
import tv.accedo.telstratv.util.NetworkUtil;

public class ManageDevicesFragment
        extends BaseDataFragment<ManageDevicesViewModel, ManageDevicesDataProvider>
        implements ManageDevicesAdapter.SaveDeviceNickNameListener, TryAgainDialogListener, BaseActivity.OnScreenTouchCallback {

    /**
     * Set in onCreateView and read by updateUi, the touch handler and onStop, so all of those
     * depend on the view having been created first.
     */
    private FragmentManageDevicesBinding binding;
    /**
     * Recreated with each view; it reports save clicks and edit starts back to this fragment
     * through SaveDeviceNickNameListener.
     */
    private ManageDevicesAdapter adapter;
    /**
     * The nickname field the adapter last reported as being edited; null until editing first
     * starts. The touch handler uses it only to test whether a tap landed inside it.
     */
    @Nullable
    private EditText currentDeviceEditing;


    @Override
    public View onCreateView(@Nonnull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On tablets the activity title is left unchanged.
        if (!getDataManager().isTablet()) {
            getBaseActivity().setTitle(R.string.manage_devices);
        }
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_manage_devices, container,
                false);

        adapter = new ManageDevicesAdapter();
        adapter.setSaveDeviceNickNameListener(this);
        binding.fragmentManageDevicesList.setAdapter(adapter);
        // Reload asks the provider for the list again and shows the spinner at once, instead of
        // waiting for the provider's callback to change the screen.
        binding.fragmentManageDevicesReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataProvider().loadDeviceList();
                updateUi(ManageDevicesStatus.LOADING_DEVICES);
            }
        });


        return binding.getRoot();
    }

    /**
     * Redraws from the model's stored status, so coming back to this screen shows the last known
     * state, and starts receiving screen touches until onStop clears the callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUi(getDataProvider().getModel().getStatus());
        getBaseActivity().setOnScreenTouchCallback(this);
    }

    /**
     * Each branch sets visibility only for the views it names; any view a branch leaves out keeps
     * whatever the previous status gave it. For example, ERROR_LOADING_DEVICES does not touch the
     * list or emptyMsg.
     */
    private void updateUi(ManageDevicesStatus status) {
        // These params are mutated in place. The branches that move the list pass them back with
        // setLayoutParams so the new top anchor takes effect.
        ConstraintLayout.LayoutParams listLayoutParams = (ConstraintLayout.LayoutParams) binding.fragmentManageDevicesList.getLayoutParams();
        ConstraintLayout.LayoutParams emptyMsgParams = (ConstraintLayout.LayoutParams) binding.emptyMsg.getLayoutParams();

        switch (status) {
            // Only the empty-list title and image stay visible.
            case IDLE:
                binding.fragmentManageDevicesDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesReloadButton.setVisibility(View.GONE);
                binding.fragmentManageDevicesErrorLoadingDevicesTextview.setVisibility(View.GONE);
                binding.fragmentManageDevicesLoadingIndicator.setVisibility(View.GONE);
                getBaseActivity().hideProgressDialog();
                binding.fragmentManageDevicesList.setVisibility(View.GONE);
                binding.fragmentManageDevicesEmptyListTitle.setVisibility(View.VISIBLE);
                binding.fragmentManageDevicesEmptyListImage.setVisibility(View.VISIBLE);
                binding.fragmentManageDevicesMaxLimitReachedDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesCannotReplaceDescription.setVisibility(View.GONE);
                break;
            case LOADING_DEVICES:
                binding.fragmentManageDevicesDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesReloadButton.setVisibility(View.GONE);
                binding.fragmentManageDevicesErrorLoadingDevicesTextview.setVisibility(View.GONE);
                binding.fragmentManageDevicesLoadingIndicator.setVisibility(View.VISIBLE);
                getBaseActivity().hideProgressDialog();
                binding.fragmentManageDevicesList.setVisibility(View.GONE);
                binding.fragmentManageDevicesEmptyListTitle.setVisibility(View.GONE);
                binding.fragmentManageDevicesEmptyListImage.setVisibility(View.GONE);
                binding.fragmentManageDevicesMaxLimitReachedDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesCannotReplaceDescription.setVisibility(View.GONE);
                break;
            // Shows the reload button and error text; pressing reload goes back through
            // LOADING_DEVICES.
            case ERROR_LOADING_DEVICES:
                binding.fragmentManageDevicesDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesReloadButton.setVisibility(View.VISIBLE);
                binding.fragmentManageDevicesMaxLimitReachedDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesCannotReplaceDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesErrorLoadingDevicesTextview.setVisibility(View.VISIBLE);
                binding.fragmentManageDevicesEmptyListTitle.setVisibility(View.GONE);
                binding.fragmentManageDevicesEmptyListImage.setVisibility(View.GONE);
                binding.fragmentManageDevicesLoadingIndicator.setVisibility(View.GONE);
                break;
            // The list and the empty message are both hidden here, leaving only the general
            // description on screen.
            case VIMOND_DEVICE_LMIT_REACHED:
                binding.fragmentManageDevicesDescription.setVisibility(View.VISIBLE);
                binding.fragmentManageDevicesMaxLimitReachedDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesCannotReplaceDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesReloadButton.setVisibility(View.GONE);
                binding.fragmentManageDevicesErrorLoadingDevicesTextview.setVisibility(View.GONE);
                binding.fragmentManageDevicesLoadingIndicator.setVisibility(View.GONE);
                binding.fragmentManageDevicesEmptyListTitle.setVisibility(View.GONE);
                binding.fragmentManageDevicesEmptyListImage.setVisibility(View.GONE);
                binding.fragmentManageDevicesList.setVisibility(View.VISIBLE);
                binding.fragmentManageDevicesList.setVisibility(View.GONE);
                binding.emptyMsg.setVisibility(View.GONE);
                getBaseActivity().hideProgressDialog();
                break;
            // The list is anchored below the general description. With an empty device list, the
            // list is hidden, emptyMsg is shown, and the adapter is not updated. With three
            // devices, the adapter receives all three and emptyMsg is hidden.
            case SUCCESSFUL_DEVICES_LOAD:
                binding.fragmentManageDevicesDescription.setVisibility(View.VISIBLE);
                listLayoutParams.topToBottom = R.id.fragmentManageDevicesDescription;
                binding.fragmentManageDevicesList.setLayoutParams(listLayoutParams);
                binding.fragmentManageDevicesMaxLimitReachedDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesCannotReplaceDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesReloadButton.setVisibility(View.GONE);
                binding.fragmentManageDevicesErrorLoadingDevicesTextview.setVisibility(View.GONE);
                binding.fragmentManageDevicesLoadingIndicator.setVisibility(View.GONE);
                binding.fragmentManageDevicesEmptyListTitle.setVisibility(View.GONE);
                binding.fragmentManageDevicesEmptyListImage.setVisibility(View.GONE);
                binding.fragmentManageDevicesList.setVisibility(View.VISIBLE);
                if (getDataProvider().getModel().getDevices().isEmpty()) {
                    binding.fragmentManageDevicesList.setVisibility(View.GONE);
                    emptyMsgParams.topToBottom = R.id.fragmentManageDevicesDescription;
                    binding.emptyMsg.setVisibility(View.VISIBLE);
                } else {
                    binding.emptyMsg.setVisibility(View.GONE);
                    adapter.setDevices(getDataProvider().getModel().getDevices());
                }
                getBaseActivity().hideProgressDialog();
                break;
            // Same layout as a normal load, but the list and emptyMsg sit under the max-limit text
            // instead of the general description.
            case SUCCESSFUL_MAX_DEVICES_LOADED:
                binding.fragmentManageDevicesDescription.setVisibility(View.GONE);
                listLayoutParams.topToBottom = R.id.fragmentManageDevicesMaxLimitReachedDescription;
                binding.fragmentManageDevicesList.setLayoutParams(listLayoutParams);
                binding.fragmentManageDevicesMaxLimitReachedDescription.setVisibility(View.VISIBLE);
                binding.fragmentManageDevicesCannotReplaceDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesReloadButton.setVisibility(View.GONE);
                binding.fragmentManageDevicesErrorLoadingDevicesTextview.setVisibility(View.GONE);
                binding.fragmentManageDevicesLoadingIndicator.setVisibility(View.GONE);
                binding.fragmentManageDevicesEmptyListTitle.setVisibility(View.GONE);
                binding.fragmentManageDevicesEmptyListImage.setVisibility(View.GONE);
                binding.fragmentManageDevicesList.setVisibility(View.VISIBLE);
                if (getDataProvider().getModel().getDevices().isEmpty()) {
                    binding.fragmentManageDevicesList.setVisibility(View.GONE);
                    emptyMsgParams.topToBottom = R.id.fragmentManageDevicesMaxLimitReachedDescription;
                    binding.emptyMsg.setVisibility(View.VISIBLE);
                } else {
                    binding.emptyMsg.setVisibility(View.GONE);
                    adapter.setDevices(getDataProvider().getModel().getDevices());
                }
                getBaseActivity().hideProgressDialog();
                break;
            // The model's next delete date is formatted into the string resource. That text view
            // then becomes the anchor for the list and emptyMsg.
            case CANNOT_REPLACE_NEXT_REPLACE_DATE:

                binding.fragmentManageDevicesDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesMaxLimitReachedDescription.setVisibility(View.GONE);
                String nextDeleteDate = getDataProvider().getModel().getNextDeleteDate();
                String cannotReplaceDescription = getContext().getResources().getString(R.string.manage_devices_cannot_replace_message, nextDeleteDate);
                binding.fragmentManageDevicesCannotReplaceDescription.setText(cannotReplaceDescription);
                listLayoutParams.topToBottom = R.id.fragmentManageDevicesCannotReplaceDescription;
                binding.fragmentManageDevicesList.setLayoutParams(listLayoutParams);
                binding.fragmentManageDevicesCannotReplaceDescription.setVisibility(View.VISIBLE);
                binding.fragmentManageDevicesReloadButton.setVisibility(View.GONE);
                binding.fragmentManageDevicesErrorLoadingDevicesTextview.setVisibility(View.GONE);
                binding.fragmentManageDevicesLoadingIndicator.setVisibility(View.GONE);
                binding.fragmentManageDevicesEmptyListTitle.setVisibility(View.GONE);
                binding.fragmentManageDevicesEmptyListImage.setVisibility(View.GONE);
                binding.fragmentManageDevicesList.setVisibility(View.VISIBLE);
                if (getDataProvider().getModel().getDevices().isEmpty()) {
                    binding.fragmentManageDevicesList.setVisibility(View.GONE);
                    emptyMsgParams.topToBottom = R.id.fragmentManageDevicesCannotReplaceDescription;
                    binding.emptyMsg.setVisibility(View.VISIBLE);
                } else {
                    binding.emptyMsg.setVisibility(View.GONE);
                    adapter.setDevices(getDataProvider().getModel().getDevices());
                }
                getBaseActivity().hideProgressDialog();
                break;

            // Shows the reload button and error text, hides the progress dialog, then opens the
            // try-again dialog with this fragment as listener.
            case ERROR_UPDATING_DEVICE_NICK_NAME:
                binding.fragmentManageDevicesReloadButton.setVisibility(View.GONE);
                binding.fragmentManageDevicesErrorLoadingDevicesTextview.setVisibility(View.GONE);
                binding.fragmentManageDevicesReloadButton.setVisibility(View.VISIBLE);
                binding.fragmentManageDevicesErrorLoadingDevicesTextview.setVisibility(View.VISIBLE);
                binding.fragmentManageDevicesLoadingIndicator.setVisibility(View.GONE);
                binding.fragmentManageDevicesMaxLimitReachedDescription.setVisibility(View.GONE);
                binding.fragmentManageDevicesCannotReplaceDescription.setVisibility(View.GONE);
                getBaseActivity().hideProgressDialog();
                getBaseActivity().showTryAgainError("Error Updating Device", "Something went wrong, please try again", this);
                break;
            // Only the blocking progress dialog is shown; every other view keeps its current
            // state, so the list stays visible under it.
            case UPDATING_DEVICE_NICK_NAME:
                getBaseActivity().showProgressDialog();
                break;
            // After a rename, the status is recomputed from the model and updateUi calls itself
            // once with the result. None of the three possible results leads back here, so the
            // call goes one level deep.
            case SUCCESSFUL_UPDATING_DEVICE_NICK_NAME:
                Toast.makeText(getContext(), "Device name successfully updated", Toast.LENGTH_LONG).show();
                getBaseActivity().hideProgressDialog();

                // With a limit of 5 and 5 devices, a next delete time later than now gives
                // CANNOT_REPLACE_NEXT_REPLACE_DATE, and a time already passed gives
                // SUCCESSFUL_MAX_DEVICES_LOADED. With 4 devices the result is
                // SUCCESSFUL_DEVICES_LOAD. The check uses >=, so a count above the limit also
                // counts as full. The delete time is compared against System.currentTimeMillis, so
                // it is treated as epoch milliseconds.
                if (getDataProvider().getModel().getDevices().size() >= getDataProvider().getModel().getDeviceResponse().getDeviceLimit()) {
                    if (getDataProvider().getModel().getDeviceResponse().getNextDeleteTime() > System.currentTimeMillis())
                        getDataProvider().getModel().setStatus(ManageDevicesStatus.CANNOT_REPLACE_NEXT_REPLACE_DATE);
                    else
                        getDataProvider().getModel().setStatus(ManageDevicesStatus.SUCCESSFUL_MAX_DEVICES_LOADED);
                } else
                    getDataProvider().getModel().setStatus(ManageDevicesStatus.SUCCESSFUL_DEVICES_LOAD);


                updateUi(getDataProvider().getModel().getStatus());
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes two activity-wide menu items while this screen is shown.
        menu.removeItem(R.id.action_telstratv);
        menu.removeItem(R.id.action_search);
    }

    /**
     * The provider wraps the shared data manager and owns the model whose status drives updateUi.
     */
    @Override
    protected ManageDevicesDataProvider createDataProvider() {
        return new ManageDevicesDataProvider(getDataManager());
    }

    @Override
    public void onDataProviderLoading() {
    }

    /**
     * Reads the status from the provider's model rather than from the argument; both are expected
     * to describe the same state.
     */
    @Override
    public void onDataProviderSuccess(ManageDevicesViewModel model) {
        updateUi(getDataProvider().getModel().getStatus());

    }

    @Override
    public void onDataProviderError(ServiceException ex) {

    }

    /**
     * Called by the adapter when an edited device is saved. The null-context check covers a
     * fragment that is no longer attached. With no network, no request is sent and the try-again
     * dialog opens; its retry checks the network again.
     */
    @Override
    public void onSaveDeviceNameClicked(Device device) {
        if (getContext() != null && NetworkUtil.isNetworkAvailable(getContext())) {
            getDataProvider().updateDeviceNickName(device);
            // The progress dialog appears as soon as the request is made; the outcome arrives
            // later as a new status through onDataProviderSuccess.
            updateUi(ManageDevicesStatus.UPDATING_DEVICE_NICK_NAME);
        } else
            getBaseActivity().showTryAgainError("No network connection", "Check your internet connection and try again", this);
    }

    @Override
    public void onDeviceStartedEditing(EditText deviceEditor) {
        // Kept so a later touch can be tested against this field's on-screen bounds.
        currentDeviceEditing = deviceEditor;
    }

    @Override
    public void onTryAgainClicked() {
        if (getContext() != null && NetworkUtil.isNetworkAvailable(getContext())) {
            // The status is stored on the model before redrawing, so an onResume during the retry
            // also shows the progress dialog. Only then is the provider asked to repeat the last
            // nickname update.
            getDataProvider().getModel().setStatus(ManageDevicesStatus.UPDATING_DEVICE_NICK_NAME);
            updateUi(getDataProvider().getModel().getStatus());
            getDataProvider().retryUpdateDeviceNickName();
        } else
            getBaseActivity().showTryAgainError("No network connection", "Check your internet connection and try again", this);
    }

    @Override
    public void onCancelClicked() {
        // The status goes back to a normal load and the model is asked to reset its devices before
        // the redraw, so the list is rebuilt from the model's reset data.
        getDataProvider().getModel().setStatus(ManageDevicesStatus.SUCCESSFUL_DEVICES_LOAD);
        getDataProvider().getModel().resetDevices();
        updateUi(getDataProvider().getModel().getStatus());
    }

    @Override
    public void onScreenTouchCallback(MotionEvent event) {

        // Only finger-down events are checked. Moves and releases never end an edit.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (currentDeviceEditing != null && currentDeviceEditing.isFocused()) {
                Rect outRect = new Rect();
                currentDeviceEditing.getGlobalVisibleRect(outRect);
                // The raw coordinates and getGlobalVisibleRect both use screen coordinates, so
                // they can be compared directly. For example, with the field at
                // (0,400)-(1080,520), a tap at y=700 ends editing and closes the keyboard, while a
                // tap at y=450 does nothing.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    adapter.resetEditingDevices();
                    getBaseActivity().closeKeyboard(binding.getRoot());
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the touch callback so the activity stops calling into this stopped fragment, and
        // closes the keyboard if it is still open.
        getBaseActivity().setOnScreenTouchCallback(null);
        getBaseActivity().closeKeyboard(binding.getRoot());
    }


}
