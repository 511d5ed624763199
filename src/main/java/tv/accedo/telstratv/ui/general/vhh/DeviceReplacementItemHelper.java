/*
 * Single row style for a list of devices: every device is claimed. Each row shows the device's
 * nickname, its registration time reformatted as a date, and whether it is selected.
 */
package tv.accedo.telstratv.ui.general.vhh;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.DeviceReplacementItemBinding;
import tv.accedo.telstratv.model.Device;
import tv.accedo.telstratv.ui.general.GeneralViewHolder;
import tv.accedo.telstratv.ui.general.ViewHolderHelper;

public class DeviceReplacementItemHelper implements ViewHolderHelper<Device> {

    @Override
    public boolean isMyData(Device data, int position) {
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.device_replacement_item;
    }

    @Override
    public void onViewHolderCreated(GeneralViewHolder viewHolder) {

    }

    @Override
    public void bindData(GeneralViewHolder baseViewHolder, Device data,
            int data_index) {

        DeviceReplacementItemBinding viewBinding =
                (DeviceReplacementItemBinding) baseViewHolder.getViewDataBinding();

        viewBinding.deviceName.setText(data.getNickname());

        viewBinding.registeredDate.setText(
                convertDeviceTimeToFormattedString(data.getRegistrationTime()));
        viewBinding.imageView5.setChecked(data.isSelected());
    }

    /**
     * Parses text in the "yyyy-MM-dd HH:mm:ss Z" pattern, with a numeric zone offset, and formats
     * it as a two-digit day, a full English month name and a four-digit year. Returns null when
     * parsing fails.
     */
    @Nullable
    String convertDeviceTimeToFormattedString(String registrationTime) {
        String formatted = null;

        try {
            Date date =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH).parse(
                            registrationTime);
            // Formatted in the default time zone, so the day shown can differ from the day in the
            // source text.
            formatted = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
        }

        return formatted;
    }
}
