/*
 * Shows a bare spinner dialog until a ManageDevicesDataProvider reports the account's device
 * state, then opens the follow-up dialog that state calls for and dismisses itself. The video item
 * and SD-rendition flag are only handed on to DeviceLimitDialogFragment when a device can be
 * swapped. Both the success and the error callback end in dismiss(), so the spinner does not stay
 * once a result arrives.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.ManageDevicesViewModel;
import tv.accedo.telstratv.player.PlaybackVideoItem;
import tv.accedo.telstratv.ui.dataprovider.ManageDevicesDataProvider;

/**
 * This class holds logic for handling device registration checks.
 */
public class RegisterCheckDialogFragment extends BaseDataFragment<ManageDevicesViewModel, ManageDevicesDataProvider> {

    /**
     * Both fields are read from the arguments in onCreate.
     */
    private PlaybackVideoItem item;
    private boolean mPlaySD;
    private ProgressBar pb;

    public RegisterCheckDialogFragment() {

    }

    public static RegisterCheckDialogFragment getInstance(PlaybackVideoItem videoItem, boolean playSdRendition) {

        RegisterCheckDialogFragment frag = new RegisterCheckDialogFragment();
        Bundle args = new Bundle();
        // These argument keys must match the strings read back in onCreate exactly.
        args.putSerializable("com.telstra.android.telstratvVIDEO_ITEM_DATA", videoItem);
        args.putBoolean("com.telstra.android.telstratvPLAYBACK_SD_RENDITION", playSdRendition);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // The fields are read before super.onCreate, so they are already set during any base-class
        // work in onCreate. getArguments() is expected to be non-null, as it is when the fragment
        // is built by getInstance.
        this.item = (PlaybackVideoItem)getArguments().getSerializable("com.telstra.android.telstratvVIDEO_ITEM_DATA");
        // Defaults to false when the flag is absent.
        mPlaySD = getArguments().getBoolean("com.telstra.android.telstratvPLAYBACK_SD_RENDITION", false);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The whole view is a single ProgressBar; no layout file is inflated.
        pb = new ProgressBar(getContext(), null);
        return pb;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touching outside does not close the spinner; it normally ends through the callbacks
        // below.
        getDialog().setCanceledOnTouchOutside(false);
        try {
            // A transparent decor background leaves only the spinner visible. If the dialog or its
            // window is missing, the NullPointerException is caught and the default background
            // stays.
            getDialog().getWindow().getDecorView().setBackgroundResource(R.color.transparent);
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected ManageDevicesDataProvider createDataProvider() {
        return new ManageDevicesDataProvider(getDataManager());
    }

    @Override
    public void onDataProviderLoading() {
        // no need to do anything
    }

    @Override
    public void onDataProviderSuccess(ManageDevicesViewModel model) {

        pb.setVisibility(View.GONE);
        // At the device-limit status a fixed message is shown, and only when a fragment manager is
        // present.
        if (model.getStatus() == ManageDevicesViewModel.ManageDevicesStatus.VIMOND_DEVICE_LMIT_REACHED) {
            // Show device limit alert
            if (getFragmentManager() != null) {
                GeneralDialogFragment.getInstance(getContext().getResources().getString(R.string.device_limit_title),
                        getContext().getResources().getString(R.string.device_limit_message)).show(getFragmentManager(), GeneralDialogFragment.class.getSimpleName());
            }
        } else if (model.getStatus() == ManageDevicesViewModel.ManageDevicesStatus.SUCCESSFUL_DEVICES_LOAD ||
                model.getStatus() == ManageDevicesViewModel.ManageDevicesStatus.SUCCESSFUL_MAX_DEVICES_LOADED ||
                model.getStatus() == ManageDevicesViewModel.ManageDevicesStatus.CANNOT_REPLACE_NEXT_REPLACE_DATE) {
            // For the three loaded-devices statuses, a swappable result opens the device picker
            // with the device response, the video item and the SD flag; otherwise a message with
            // the next delete date appended is shown.
            if (model.isSwappable()) {
                DeviceLimitDialogFragment.getInstance(item, model.getDeviceResponse(), mPlaySD).show(getFragmentManager(), DeviceLimitDialogFragment.class.getSimpleName());
            } else {
                // No device can be replaced yet
                GeneralDialogFragment.getInstance("Device limit", "You have reached your device limit. Another device can be replaced on " + model.getNextDeleteDate())
                        .show(getFragmentManager(), GeneralDialogFragment.class.getSimpleName());
            }
        } else {
            // Oops, something went wrong!
            GeneralDialogFragment.getInstance("Something went wrong", "We're sorry, an error has occurred. Please try again later.")
                    .show(getFragmentManager(), GeneralDialogFragment.class.getSimpleName());
        }

        // Runs after whichever follow-up dialog was shown, for every status.
        dismiss();
    }

    @Override
    public void onDataProviderError(ServiceException e) {
        //Show error UI here
        GeneralDialogFragment.getInstance("Something went wrong", "We're sorry, an error has occurred. Please try again later.")
                .show(getFragmentManager(), GeneralDialogFragment.class.getSimpleName());
        // Error path: the generic popup is shown first, then the spinner is dismissed.
        dismiss();
    }
}
