/*
 * Shows a text field for naming a discovered device, and either renames a device that is already
 * paired or pairs a new one, depending on the flag given to newInstance. The device and the flag
 * travel through the fragment arguments and are read back in onCreate. onCreateView uses the flag
 * to decide which buttons are visible and wired. onActivityCreated fills the field with the
 * device's current new name. onStart leaves the screen if the device is missing, inactive or no
 * longer among the devices RokuManager has detected. Renaming writes through RokuManager and
 * closes the screen, while pairing registers the device and hands control to the activity.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.RokuDevice;

public class EditDeviceFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_DEVICE = "arg_device";
    private static final String ARG_NEW_DEVICE = "arg_new_device";

    private EditText editTextDevice;
    private Button mRenameBtn;
    private View mBtnConnectJustForNow;

    private boolean isNewDevice;
    private RokuDevice rokuDevice;

    /**
     * The device goes in as a Serializable and the mode as a boolean, so both come back from the
     * arguments when the system recreates the fragment.
     */
    public static EditDeviceFragment newInstance(RokuDevice device, boolean isNewDevice) {
        EditDeviceFragment fragment = new EditDeviceFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE, device);
        args.putBoolean(ARG_NEW_DEVICE, isNewDevice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects arguments to have been set, as newInstance does. A missing device key leaves
        // rokuDevice null, which onActivityCreated and onStart treat as a reason to leave the
        // screen.
        if (getArguments().containsKey(ARG_DEVICE)) {
            rokuDevice = (RokuDevice) getArguments().getSerializable(ARG_DEVICE);
        }

        if (getArguments().containsKey(ARG_NEW_DEVICE)) {
            isNewDevice = getArguments().getBoolean(ARG_NEW_DEVICE);
        }

        // Opting into the options menu is what lets onCreateOptionsMenu clear the host's items
        // while this screen shows.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_device, container, false);
        editTextDevice = root.findViewById(R.id.edit_device);
        editTextDevice.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mBtnConnectJustForNow = root.findViewById(R.id.btn_connect_just_for_now);
        mRenameBtn = root.findViewById(R.id.btn_rename);

        // New devices get the two pairing buttons, one to pair just for now and one to pair as
        // default, and no rename button. Known devices get only the rename button.
        if (isNewDevice) {
            mRenameBtn.setVisibility(View.GONE);
            mBtnConnectJustForNow.setVisibility(View.VISIBLE);
            root.findViewById(R.id.connectAsDefault).setVisibility(View.VISIBLE);

            mBtnConnectJustForNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The input is trimmed, so a name made only of spaces becomes empty and
                    // connectDevice rejects it.
                    String newDeviceName = editTextDevice.getText().toString().trim();
                    connectDevice(newDeviceName, false);
                }
            });

            root.findViewById(R.id.connectAsDefault).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newDeviceName = editTextDevice.getText().toString().trim();
                    connectDevice(newDeviceName, true);
                }
            });
        } else {
            mRenameBtn.setVisibility(View.VISIBLE);
            mBtnConnectJustForNow.setVisibility(View.GONE);
            root.findViewById(R.id.connectAsDefault).setVisibility(View.GONE);

            mRenameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newName = editTextDevice.getText().toString().trim();
                    renameDevice(newName);  
                }
            });
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.device_rename);

        // With no device there is nothing to edit, so the screen backs out before the field is
        // filled. The title is set before this check in either case.
        if (rokuDevice == null) {
            getActivity().onBackPressed();
            return;
        }
        editTextDevice.setText(rokuDevice.getNewName());
        // Puts the cursor after the last character so that typing extends the existing name.
        editTextDevice.setSelection(editTextDevice.getText().length());
        editTextDevice.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so a device that went
        // inactive or dropped out of detection closes the screen. The contains check depends on
        // how RokuDevice defines equality.
        if (rokuDevice == null || !rokuDevice.isActive() ||
                !(RokuManager.getInstance().getAllDetectedDevices().contains(rokuDevice))) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears every item before the superclass call, so no inherited menu action shows on this
        // screen.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * An empty name gets a short toast and keeps the screen open. Otherwise the keyboard is hidden
     * and the device is updated only when the name differs by exact, case-sensitive equals; for
     * example, "TV" to "tv" counts as a change. A change sets the name on the object, shows an
     * activity notification, sends the new name to RokuManager by id and shows a long toast. The
     * screen closes whether or not the name changed.
     */
    private void renameDevice(String newDeviceName) {
        if (TextUtils.isEmpty(newDeviceName)) {
            Toast.makeText(getActivity(), R.string.edit_device_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        closeKeyboard(editTextDevice);
        if (!rokuDevice.getNewName().equals(newDeviceName)) {
            rokuDevice.setNewName(newDeviceName );
            getBaseActivity().notificationMessage(getString(R.string.edit_device_success_message, rokuDevice.getNewName()));
            RokuManager.getInstance().updateRokuDeviceName(rokuDevice.getId(), newDeviceName);
            Toast.makeText(getContext(),getContext().getResources().getString(R.string.pairing_flow_toast_rename_successfully,newDeviceName), Toast.LENGTH_LONG).show();
        }
        getFragmentManager().popBackStackImmediate();
    }

    /**
     * Uses the same empty-name rule as renameDevice. The name and the default flag are set on the
     * device before addPairedRokuDevice, so the manager receives them together. The pairing choice
     * is tracked before registration and success is tracked after the activity is told. Unlike
     * renameDevice, this method does not pop the back stack itself.
     */
    private void connectDevice(String newDeviceName, boolean isSetDefault) {
        if (TextUtils.isEmpty(newDeviceName)) {
            Toast.makeText(getActivity(), R.string.edit_device_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        closeKeyboard(editTextDevice);

        OmnitureManager.trackDevicePairingActions(isSetDefault, rokuDevice);

        rokuDevice.setNewName(newDeviceName);
        rokuDevice.setSetAsDefault(isSetDefault);
        RokuManager.getInstance().addPairedRokuDevice(rokuDevice);
        getBaseActivity().onDiscoverDevicePaired();

        OmnitureManager.trackDeviceSuccessfullyPaired(rokuDevice);
    }

    /**
     * Pops the screen immediately and returns true to report the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        getFragmentManager().popBackStackImmediate();
        return true;
    }

}
