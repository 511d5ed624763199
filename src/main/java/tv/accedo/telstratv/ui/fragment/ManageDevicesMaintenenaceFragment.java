package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.ManageDevicesMaintenanceBinding;

/**
 * Shown in place of the device management screen while that service is switched off: a notice
 * that it is under maintenance.
 */
public class ManageDevicesMaintenenaceFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On tablets the settings pane shows the title, so the activity title is left as it is.
        if (!isTablet()) {
            getBaseActivity().setTitle(R.string.manage_devices);
        }
        return ManageDevicesMaintenanceBinding.inflate(inflater, container, false).getRoot();
    }
}
