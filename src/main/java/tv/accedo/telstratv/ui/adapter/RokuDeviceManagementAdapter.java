/*
 * Lays out a device management list in fixed slots: position 0 is the connected header, 1 the
 * connected device or an add-new row, 2 the paired header, and from 3 on the paired devices.
 * updateDevices stores both inputs and derives the row count and the two flags that
 * getItemViewType reads; until it is called the list has no rows. Device rows bind to
 * DeviceViewHolder, whose click listener reports the device, its position and whether it is the
 * connected one to RokuDeviceManagementListener.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.RokuDevice;

public class RokuDeviceManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types are picked by position alone in getItemViewType.
     */
    private static final int HEADER_TYPE_CONNECTED = 0;
    private static final int HEADER_TYPE_PAIRED = 1;
    private static final int ITEM_TYPE_CONNECTED = 2;
    private static final int ITEM_TYPE_PAIRED = 3;
    private static final int ITEM_ADD_NEW_DEVICE = 4;


    private final Context context;
    private final LayoutInflater inflater;

    private List<RokuDevice> rokuDevicesList;
    private RokuDevice rokuConnectedDevice;
    private RokuDeviceManagementListener rokuDeviceManagementListener;


    /**
     * Row count: 2 with no paired devices, otherwise 2 + n + 1 for n paired devices.
     */
    private int size = 0;
    private boolean isConnectedDevice, isPairedDevices;

    public RokuDeviceManagementAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void updateDevices(List<RokuDevice> rokuDevices, RokuDevice connectedDevice) {
        rokuDevicesList = rokuDevices;
        rokuConnectedDevice = connectedDevice;
        size = 0;
        isConnectedDevice = rokuConnectedDevice != null;
        isPairedDevices = rokuDevicesList != null && rokuDevicesList.size() > 0;
        // Example: a connected device and 3 paired ones give 2 + 3 + 1 = 6 rows, with paired
        // devices at positions 3 to 5.
        size += 2; // connected header and the connected (or add new) item
        // With no paired devices the paired header is left out as well.
        if (isPairedDevices) size += rokuDevicesList.size() + 1;
        notifyDataSetChanged();
    }

    public RokuDevice getItem(int position) {
        // Paired devices start at position 3, so position 3 is list index 0; valid only for paired
        // rows.
        return rokuDevicesList.get(position - 3);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_TYPE_CONNECTED || viewType == HEADER_TYPE_PAIRED) {
            return new HeaderViewHolder(inflater.inflate(R.layout.list_item_device_managment_header, parent, false));
        } else if (viewType == ITEM_ADD_NEW_DEVICE) {
            // The add-new row uses the header layout, so it gets a HeaderViewHolder.
            return new HeaderViewHolder(inflater.inflate(R.layout.list_item_device_managment_header, parent, false));
        }
        return new DeviceViewHolder(inflater.inflate(R.layout.list_item_device_managment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceViewHolder) {
            DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
            // The connected row shows rokuConnectedDevice, while paired rows are looked up by
            // position.
            RokuDevice rokuDevice = holder.getItemViewType() == ITEM_TYPE_PAIRED ? getItem(position) : rokuConnectedDevice;
            viewHolder.textViewTitle.setEnabled(rokuDevice.isActive());
            viewHolder.textViewTitle.setText(rokuDevice.getNewName());
            // The tag holds the holder so the click listener can read its current adapter
            // position.
            viewHolder.itemView.setTag(viewHolder);
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Every non-device row is bound here; only the connected header gets the connected
            // title string.
            int title = holder.getItemViewType() == HEADER_TYPE_CONNECTED ? R.string.devices_header_connected : R.string.devices_header_paired;
            headerViewHolder.textViewTitle.setText(title);
        }
    }


    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return HEADER_TYPE_CONNECTED;
        // Position 1 is the only slot whose type depends on whether a connected device exists.
        if (position == 1) return isConnectedDevice ? ITEM_TYPE_CONNECTED : ITEM_ADD_NEW_DEVICE;
        if (position == 2) return HEADER_TYPE_PAIRED;
        return ITEM_TYPE_PAIRED;
    }

    public void setRokuDeviceManagementListener(RokuDeviceManagementListener rokuDeviceManagementListener) {
        this.rokuDeviceManagementListener = rokuDeviceManagementListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.text);
        }
    }

    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewTitle;
        private View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceViewHolder deviceViewHolder = ((DeviceViewHolder) v.getTag());
                // NO_POSITION means the row is being removed or not yet laid out, so the click is
                // ignored.
                if (deviceViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                if (rokuDeviceManagementListener != null) {
                    // The position is read at click time rather than bind time, so it stays right
                    // after the list shifts.
                    RokuDevice rokuDevice = deviceViewHolder.getItemViewType() == ITEM_TYPE_PAIRED ? getItem(deviceViewHolder.getAdapterPosition()) : rokuConnectedDevice;
                    rokuDeviceManagementListener.onRokuDeviceClick(deviceViewHolder.getAdapterPosition(), rokuDevice, deviceViewHolder.getItemViewType() == ITEM_TYPE_CONNECTED);
                }
            }
        };

        public DeviceViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.text);
            // Set once per holder, since every device row shows the same icon.
            textViewTitle.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_device), null, null, null);
            itemView.setOnClickListener(onItemClickListener);
        }
    }

    public interface RokuDeviceManagementListener {
        void onRokuDeviceClick(int position, RokuDevice rokuDeviceItem, boolean isConnectedDevice);
    }


}
