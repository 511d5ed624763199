/*
 * Lets the user choose one registered device to delete and, once the deletion succeeds, starts
 * playback of the video item. It takes the same arguments as DeviceLimitDialogFragment and lists
 * the response's devices in a RecyclerView. The chosen row's index is kept in selectedPosition,
 * which is saved and restored across recreation. Replace sends the chosen device id to the data
 * provider. The provider's loading, success and error callbacks switch between the list and the
 * progress bar, re-enable replace when deletion fails, and on success launch PrestoPlayerActivity
 * and dismiss.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.Device;
import tv.accedo.telstratv.model.DeviceResponse;
import tv.accedo.telstratv.model.DevicesDeletionViewModel;
import tv.accedo.telstratv.player.PlaybackVideoItem;
import tv.accedo.telstratv.player.PrestoPlayerActivity;
import tv.accedo.telstratv.ui.activity.BaseActivity;
import tv.accedo.telstratv.ui.dataprovider.DeviceDeletionDataProvider;
import tv.accedo.telstratv.ui.general.GeneralRecyclerViewAdapter;
import tv.accedo.telstratv.ui.general.RecyclerViewItemListener;
import tv.accedo.telstratv.ui.general.vhh.DeviceReplacementItemHelper;

public class DeviceReplacementDialogFragment extends BaseDataFragment<DevicesDeletionViewModel, DeviceDeletionDataProvider>
        implements RecyclerViewItemListener<Device> {

    private PlaybackVideoItem item;
    private DeviceResponse deviceResponse;
    private boolean mPlaySD;

    private RecyclerView rv;
    private GeneralRecyclerViewAdapter<Device> adapter;
    /**
     * -1 means no device is chosen; the replace button stays disabled until this is 0 or more.
     */
    private int selectedPosition = -1;
    private View layout;
    /**
     * Cleared in onDestroy so the fragment does not keep the activity after it is destroyed.
     */
    private BaseActivity baseActivity;
    private List<Device> allRegisteredDevices;
    private TextView replaceBtn;
    private ProgressBar progressBar;

    public static DeviceReplacementDialogFragment getInstance(PlaybackVideoItem item, DeviceResponse deviceResponse, boolean playSD) {
        DeviceReplacementDialogFragment fragment = new DeviceReplacementDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.telstra.android.telstratvVIDEO_ITEM_DATA", item);
        bundle.putSerializable(DeviceLimitDialogFragment.DEVICE_RESPONSE, deviceResponse);
        bundle.putBoolean("com.telstra.android.telstratvPLAYBACK_SD_RENDITION", playSD);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        item = (PlaybackVideoItem) getArguments().getSerializable("com.telstra.android.telstratvVIDEO_ITEM_DATA");
        deviceResponse = (DeviceResponse) getArguments().getSerializable(DeviceLimitDialogFragment.DEVICE_RESPONSE);
        mPlaySD= getArguments().getBoolean("com.telstra.android.telstratvPLAYBACK_SD_RENDITION",false);
        super.onCreate(savedInstanceState);
        // The restored index refers to the device list read from the same arguments bundle.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("SELECTED_POS");
        }
        baseActivity = getBaseActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout= inflater.inflate(R.layout.device_replace_fragment, null);
        rv = layout.findViewById(R.id.list);
        replaceBtn =  layout.findViewById(R.id.replaceDevice);
        progressBar = layout.findViewById(R.id.progressBar);
        // This list is also the adapter's data, and each device's selected flag drives how its row
        // is drawn.
        allRegisteredDevices = deviceResponse.getDevices();
        // Stays disabled until a device is chosen, either by a click or by a restored selection.
        replaceBtn.setEnabled(false);
        // Hides the list, shows progress and disables replace so the user cannot send a second
        // delete while the request runs; choosing the third row gives selectedPosition 2, so the
        // third device's id is deleted.
        replaceBtn.setOnClickListener((v) -> {
            rv.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            replaceBtn.setEnabled(false);
            String deviceId = allRegisteredDevices.get(selectedPosition).getDeviceId();
            getDataProvider().deleteDevice(deviceId);
        });
        layout.findViewById(R.id.cancelAction).setOnClickListener((v) -> {
            dismiss();
        });
        LinearLayoutManager llm = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        // A restored choice is marked before the adapter is attached, so its row is drawn as
        // selected from the start.
        if (selectedPosition >= 0) {
            activateReplaceButton();
            allRegisteredDevices.get(selectedPosition).setSelected(true);
        }

        // The adapter renders rows with DeviceReplacementItemHelper and sends clicks to
        // onItemClick.
        adapter = new GeneralRecyclerViewAdapter<>(allRegisteredDevices);
        adapter.addItemStyles(new DeviceReplacementItemHelper());
        adapter.setItemListener(this);
        rv.setAdapter(adapter);
        return layout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.RecentlyViewedAlertDialogStyle);
        builder.setView(layout);
        return builder.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the choice so a configuration change keeps the same device selected.
        outState.putInt("SELECTED_POS", selectedPosition);
    }

    @Override
    protected DeviceDeletionDataProvider createDataProvider() {
        // The provider reports back through the onDataProvider callbacks below.
        return new DeviceDeletionDataProvider(getDataManager());
    }

    @Override
    public void onItemClick(View v, Device item, int position) {
        activateReplaceButton();
        if (selectedPosition >= 0) {
            allRegisteredDevices.get(selectedPosition).setSelected(false);
            adapter.notifyItemChanged(selectedPosition);
        }

        selectedPosition = position;
        item.setSelected(true);
        adapter.notifyItemChanged(position);
    }

    private void activateReplaceButton() {
        // Enables the button and gives it the highlight colour; it is never disabled again by a
        // click, only while a deletion runs.
        layout.findViewById(R.id.replaceDevice).setEnabled(true);
        ((TextView) layout.findViewById(R.id.replaceDevice)).setTextColor(getResources().getColor(R.color.menu_highlight));
    }

    @Override
    public void onDataProviderLoading() {
        rv.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataProviderSuccess(DevicesDeletionViewModel model) {
        // PROGRESSING keeps the progress bar showing. ERROR brings the list back and re-enables
        // replace with the same choice, so the user can retry. SUCCESSFUL starts playback.
        switch (model.getStatus()) {
            case PROGRESSING:
                rv.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;

            case ERROR:
                rv.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                replaceBtn.setEnabled(true);
                break;

            case SUCCESSFUL:
                // The SD flag reaches the player only when the data manager's flag is on and SD
                // was requested; every other case uses the two-argument start.
                if (getDataManager().isVimondEnabled()) {
                    if (mPlaySD)
                        PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, item, mPlaySD);
                    else
                        PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, item);
                }
                else
                    PrestoPlayerActivity.startPrestoPlayerActivity(baseActivity, item);
                // Dismissed after the player starts, so this dialog is not left open underneath
                // it.
                dismiss();
                break;
        }
    }

    @Override
    public void onDataProviderError(ServiceException e) {
        // Service failures show a toast and bring back the list with replace enabled, keeping the
        // current choice for a retry.
        Toast.makeText(baseActivity, "We're sorry, an error has occurred. Please try again later.", Toast.LENGTH_LONG).show();
        rv.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        replaceBtn.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        baseActivity = null;
    }
}
