/*
 * Tells the user the device limit has been reached and offers to replace a registered device or
 * cancel. getInstance packs the video item, the device response and the SD flag into the
 * arguments, and onCreate unpacks them into fields before the dialog is built. Replace passes the
 * same three values to DeviceReplacementDialogFragment, shows it and then dismisses this dialog;
 * cancel only dismisses.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.DeviceResponse;
import tv.accedo.telstratv.player.PlaybackVideoItem;

public class DeviceLimitDialogFragment extends DialogFragment {

    /**
     * Argument key that DeviceReplacementDialogFragment also uses, so both fragments read the
     * device response under the same name.
     */
    public static final String DEVICE_RESPONSE = "DEVICE_RESPONSE";

    private PlaybackVideoItem item;
    private DeviceResponse deviceResponse;
    private boolean mPlaySD;

    /**
     * The values travel in the arguments Bundle rather than the constructor, so they are restored
     * when the fragment is recreated.
     */
    public static DeviceLimitDialogFragment getInstance(PlaybackVideoItem item, DeviceResponse deviceResponse, boolean playSD) {
        DeviceLimitDialogFragment fragment = new DeviceLimitDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.telstra.android.telstratvVIDEO_ITEM_DATA", item);
        bundle.putSerializable(DEVICE_RESPONSE, deviceResponse);
        bundle.putBoolean("com.telstra.android.telstratvPLAYBACK_SD_RENDITION", playSD);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fields are filled before super.onCreate, so they are set before onCreateDialog runs; the
        // SD flag defaults to false when it is missing.
        item = (PlaybackVideoItem) getArguments().getSerializable("com.telstra.android.telstratvVIDEO_ITEM_DATA");
        deviceResponse = (DeviceResponse) getArguments().getSerializable(DEVICE_RESPONSE);
        mPlaySD= getArguments().getBoolean("com.telstra.android.telstratvPLAYBACK_SD_RENDITION",false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = factory.inflate(R.layout.device_limit_alert, null);
        layout.findViewById(R.id.replaceDevice).setOnClickListener((v) -> {
            // The replacement dialog is shown on the same fragment manager, tagged with its class
            // name, before this dialog is dismissed.
            DeviceReplacementDialogFragment.getInstance(item, deviceResponse, mPlaySD).show(getFragmentManager(), DeviceReplacementDialogFragment.class.getSimpleName());
            dismiss();
        });
        layout.findViewById(R.id.cancelAction).setOnClickListener((v) -> {
            dismiss();
        });
        // The inflated layout provides its own replace and cancel controls, so the builder adds no
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.RecentlyViewedAlertDialogStyle);
        builder.setView(layout);
        return builder.show();
    }

}
