/*
 * Backs a ListView of discovered devices, built once in the constructor by
 * DeviceItemForUI.createFromRokuDeviceList from the device list and three title strings. Rows are
 * TextViews: group head rows show only their title, while device rows get a device icon on the
 * left and an arrow on the right. Each row carries its DeviceItemForUI as its tag, and one shared
 * click listener reads that tag and hands the device to RokuDeviceDiscoverListener, ignoring group
 * heads.
 */
package tv.accedo.telstratv.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.model.DeviceItemForUI;
import tv.accedo.telstratv.model.RokuDevice;

public class RokuDeviceDiscoverAdapter extends BaseAdapter {
    private List<DeviceItemForUI> mItems;
    private RokuDeviceDiscoverListener rokuDeviceDiscoverListener;

    public RokuDeviceDiscoverAdapter(Context context, List<RokuDevice> rokuDevicesList) {
        LayoutInflater.from(context);
        mItems = DeviceItemForUI.createFromRokuDeviceList(rokuDevicesList, context.getResources().getString(R.string.general_telstra_tv_title), context.getResources().getString(R.string.general_tesltra_tv2_title), context.getResources().getString(R.string.general_tesltra_tv3_title));
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public DeviceItemForUI getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused as is, and a new row is inflated only when none is passed; the
        // cast expects the layout's root to be a TextView.
        TextView resultView = (TextView) view;
        if (view == null) {
            resultView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_device_discovered, parent, false);
        }

        DeviceItemForUI item = mItems.get(position);
        resultView.setText(item.getTitle());
        if (item.isItemGroupHead()) {
            // Clearing drawables matters because a recycled view may come from a device row that
            // still shows both icons.
            resultView.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable leftIcon = ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_device);
            Drawable rightIcon = parent.getContext().getResources().getDrawable(R.drawable.ic_discover_arrow);
            resultView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, rightIcon, null);
        }
        // The tag is reset on every bind so a recycled view points at its current item.
        resultView.setTag(item);
        resultView.setOnClickListener(onItemClickListener);
        return resultView;
    }

    public void setRokuDeviceDiscoverListener(RokuDeviceDiscoverListener rokuDeviceDiscoverListener) {
        this.rokuDeviceDiscoverListener = rokuDeviceDiscoverListener;
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DeviceItemForUI item = (DeviceItemForUI) v.getTag();
            // Passes -1 as the position since the device itself identifies the choice; a listener
            // must be set before any device row is clicked, as it is called without a null check.
            if (!item.isItemGroupHead())
                rokuDeviceDiscoverListener.onRokuDeviceClick(-1, item.getRokuDevice());
        }
    };

    public interface RokuDeviceDiscoverListener {
        void onRokuDeviceClick(int position, RokuDevice rokuDeviceItem);
    }
}
