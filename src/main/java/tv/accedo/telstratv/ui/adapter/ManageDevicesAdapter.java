/*
 * Lists registered devices with a 1-based position, a display name and a formatted registration
 * date, and lets one row at a time rename its device in place. Editing state lives on each Device
 * rather than in the holders: isEditing chooses between the label and the edit box on bind, and
 * the temporary nickname collects typed text through the holder's text watcher. Tapping edit marks
 * the device, rebinds its row and clears any other editing row. Pressing Done hands the device to
 * the save listener, or restores the earlier text when the box is empty.
 */
package tv.accedo.telstratv.ui.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.Device;
import tv.accedo.telstratv.util.GenUtils;

public class ManageDevicesAdapter extends RecyclerView.Adapter<ManageDevicesAdapter.ManageDevicesViewHolder> {

    @Nonnull
    private List<Device> devices = new ArrayList<>();
    @Nullable
    private SaveDeviceNickNameListener saveDeviceNickNameListener = null;

    @NonNull
    @Override
    public ManageDevicesViewHolder onCreateViewHolder(@NonNull ViewGroup pParent, int i) {
        return new ManageDevicesViewHolder(LayoutInflater.from(pParent.getContext()).inflate(R.layout.manage_device_item, pParent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ManageDevicesViewHolder pHolder, int pPosition) {
        pHolder.setData(devices.get(pPosition), pPosition);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public void setDevices(@Nonnull List<Device> pDevices) {
        // The given list is kept itself, not copied.
        this.devices = pDevices;
        notifyDataSetChanged();
    }

    public void resetEditingDevices() {
        for (Device device : devices) {
            if (device.isEditing()) {
                device.setEditing(false);
                notifyItemChanged(devices.indexOf(device));
            }
        }
    }

    public void setSaveDeviceNickNameListener(@Nullable SaveDeviceNickNameListener pSaveDeviceNickNameListener) {
        this.saveDeviceNickNameListener = pSaveDeviceNickNameListener;
    }

    class ManageDevicesViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

        private EditText deviceNameEditText;
        private ImageButton editButton;
        private TextView positionTextView;
        private TextView deviceNameTextView;
        private TextView deviceRegisteredDateTextView;
        private TextView numberOfSymbols;
        private Device device;

        ManageDevicesViewHolder(View pView) {
            super(pView);
            positionTextView = pView.findViewById(R.id.manageDeviceItemNumber);
            deviceNameTextView = pView.findViewById(R.id.manageDeviceItemDeviceName);
            deviceRegisteredDateTextView = pView.findViewById(R.id.manageDeviceItemRegisteredDate);
            deviceNameEditText = pView.findViewById(R.id.manageDeviceItemNameEditText);
            editButton = pView.findViewById(R.id.manageDeviceItemEditButton);
            numberOfSymbols = pView.findViewById(R.id.manageDeviceItemSymbolsCount);
            // The watcher is added once per holder and writes into whichever device the holder was
            // last bound to.
            deviceNameEditText.addTextChangedListener(this);
        }

        public void setData(Device pDevice, int pPosition) {
            positionTextView.setText(String.valueOf(pPosition + 1));
            // The device must be set before setDeviceName, because its setText calls fire
            // afterTextChanged, which writes the shown text into this device's temporary nickname.
            device = pDevice;
            setDeviceName();
            deviceRegisteredDateTextView.setText(String.format(itemView.getContext().getString(R.string.registered_date), convertDeviceTimeToFormattedString(pDevice.getRegistrationTime())));
            // In display mode this clears the temporary nickname that setDeviceName's setText has
            // just filled.
            setDeviceEditing(pDevice.isEditing());
            editButton.setOnClickListener((pV) -> {
                // Marks this device, rebinds its row in edit mode, then switches back the one
                // other editing row, if there is one.
                pDevice.setEditing(true);
                notifyItemChanged(devices.indexOf(pDevice));
                setPreviousSelectedItemUnselected();
            });
            // Captured at bind time: for a row bound in edit mode it is the text placed in the
            // box, and for a row bound in display mode it is null.
            String tempDeviceNickname = pDevice.getTempDeviceNickname();
            deviceNameEditText.setOnEditorActionListener((pV, pActionId, pEvent) -> {
                // Only the Done action is consumed; when no listener is set, Done is still
                // consumed but does nothing.
                if (pActionId == EditorInfo.IME_ACTION_DONE) {
                    if (saveDeviceNickNameListener != null) {
                        if (!TextUtils.isEmpty(pDevice.getTempDeviceNickname())) {
                            saveDeviceNickNameListener.onSaveDeviceNameClicked(pDevice);
                        } else {
                            // An empty box is not saved; the captured text is put back and the box
                            // is refilled.
                            pDevice.setTempDeviceNickname(tempDeviceNickname);
                            setDeviceName();
                        }
                        GenUtils.hideKeyboard(itemView.getContext());
                    }
                    return true;
                }
                return false;
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            device.setTempDeviceNickname(s.toString());
            // The counter shows the current length together with the fixed value 50, using the
            // number_of_symbols format.
            numberOfSymbols.setText(String.format(itemView.getContext().getString(R.string.number_of_symbols), s.length(), 50));
        }

        void setDeviceEditing(boolean pEditing) {
            // Edit mode notifies the listener with the box first, then hides the label, date and
            // edit button, shows the box and counter, focuses the box with the cursor at the end
            // and opens the keyboard.
            if (pEditing) {
                if (saveDeviceNickNameListener != null) {
                    saveDeviceNickNameListener.onDeviceStartedEditing(deviceNameEditText);
                }
                numberOfSymbols.setVisibility(View.VISIBLE);
                // The initial count uses the label's length, which is the saved name rather than
                // any unsaved temporary text.
                numberOfSymbols.setText(String.format(itemView.getContext().getString(R.string.number_of_symbols), deviceNameTextView.getText().length(), 50));
                deviceNameTextView.setVisibility(View.INVISIBLE);
                deviceRegisteredDateTextView.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.INVISIBLE);
                deviceNameEditText.setVisibility(View.VISIBLE);
                deviceNameEditText.requestFocus();
                deviceNameEditText.setSelection(deviceNameEditText.getText().length());
                GenUtils.showKeyboard(itemView.getContext());
            } else {
                // Leaving edit mode discards unsaved typed text.
                device.setTempDeviceNickname(null);
                numberOfSymbols.setVisibility(View.GONE);
                deviceNameTextView.setVisibility(View.VISIBLE);
                deviceNameEditText.setVisibility(View.GONE);
                deviceRegisteredDateTextView.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                GenUtils.hideKeyboard(itemView.getContext());
            }
        }

        void setPreviousSelectedItemUnselected() {
            for (Device device : devices) {
                // Skips this holder's own device by reference, then stops at the first other
                // editing device, relying on at most one being in edit mode.
                if (ManageDevicesViewHolder.this.device == device) {
                    continue;
                }

                if (device.isEditing()) {
                    device.setEditing(false);
                    notifyItemChanged(devices.indexOf(device));
                    break;
                }
            }
        }

        void setDeviceName() {
            // The label falls back to the user agent when there is no nickname; the box prefers
            // unsaved temporary text over either name.
            if (device.getNickname() == null) {
                deviceNameTextView.setText(device.getUserAgent());
                deviceNameEditText.setText(device.getTempDeviceNickname() != null ? device.getTempDeviceNickname() : device.getUserAgent());
            } else {
                deviceNameTextView.setText(device.getNickname());
                deviceNameEditText.setText(device.getTempDeviceNickname() != null ? device.getTempDeviceNickname() : device.getNickname());
            }
        }

        @Nullable
        String convertDeviceTimeToFormattedString(String pDeviceTime) {
            try {
                final Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH).parse(pDeviceTime);
                return new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(date);
            } catch (ParseException e) {
                final String errorMessage = "convertDeviceTimeToFormattedString: error parsing date " + e.getLocalizedMessage();
                return null;
            }
        }
    }

    public interface SaveDeviceNickNameListener {

        void onDeviceStartedEditing(EditText pEt);

        /**
         * Called on Done with a device whose temporary nickname holds the non-empty new name.
         */
        void onSaveDeviceNameClicked(Device pDevice);
    }

}
