/*
 * Builds the device list for PairAndLaunchFragment and turns a tap on a row into either a live
 * launch or a move to the edit screen. The fragment creates the controller, gives it the view
 * binding, and calls showPage whenever the list must be rebuilt. showPage turns every device the
 * manager has detected into UI items and gives them to a nested BaseAdapter that is created once
 * and updated afterward. Each row stores its item as the view tag, so the single click listener
 * can read the item back.
 */
package tv.accedo.telstratv.ui.fragment;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentDiscoveredDevicesBinding;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.DeviceItemForUI;

public class PairAndLaunchFragmentController {
    private PairAndLaunchFragment mFragment;
    /**
     * Null until the fragment's onCreateView sets it, and replaced whenever the view is inflated
     * again.
     */
    private FragmentDiscoveredDevicesBinding mDiscoveredDevicesViewModelBinding;
    private DiscoveredDevicesListAdapter mAdapter;

    public PairAndLaunchFragmentController(PairAndLaunchFragment fragment) {
        mFragment = fragment;
    }

    public void setDiscoveredDevicesViewModelBinding(
            FragmentDiscoveredDevicesBinding discoveredDevicesViewModelBinding) {
        this.mDiscoveredDevicesViewModelBinding = discoveredDevicesViewModelBinding;
    }

    public void showPage() {
        // Guards calls that come before the binding is set.
        if(mDiscoveredDevicesViewModelBinding == null) {
            return;
        }
        // Both labels are read from resources and upper-cased, then passed with all detected
        // devices to the item builder.
        String pairText = mFragment.getResources().getString(R.string.pair).toUpperCase();
        String launchText = mFragment.getResources().getString(R.string.pair_and_launch).toUpperCase();
        List<DeviceItemForUI> items = DeviceItemForUI.createFromRokuDeviceList(
                RokuManager.getInstance().getAllDetectedDevices(), pairText, launchText);

        // The adapter outlives the view, because the controller is made in onCreate. When the view
        // is inflated again, the binding is new but mAdapter is not, so the else branch must
        // attach the updated adapter to the new list view.
        if(mAdapter == null) {
            mAdapter = new DiscoveredDevicesListAdapter(items, mFragment);
            mDiscoveredDevicesViewModelBinding.listDevices.setAdapter(mAdapter);
        } else {
            mAdapter.updateList(items);
            mDiscoveredDevicesViewModelBinding.listDevices.setAdapter(mAdapter);
        }
    }

    private static class DiscoveredDevicesListAdapter extends BaseAdapter {
        /**
         * The constructor copies the given items into this list, while updateList later takes the
         * caller's list as it is.
         */
        private List<DeviceItemForUI> mItems = new ArrayList<>();
        private PairAndLaunchFragment mFragment;

        public DiscoveredDevicesListAdapter(List<DeviceItemForUI> items, PairAndLaunchFragment fragment) {
            mItems.addAll(items);
            mFragment = fragment;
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
            // Positions double as ids, so an id names a row slot and not a device.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v;
            // Rows are reused through convertView; the cast needs the row layout's root to be a
            // TextView.
            if(convertView == null) {
                v = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_device_discovered, parent, false);
            } else {
                v = (TextView) convertView;
            }
            DeviceItemForUI item = mItems.get(position);
            v.setText(item.getTitle());
            // Group heads are plain text. A reused row must have its drawables cleared, or it
            // would keep the icons from an earlier device row.
            if(item.isItemGroupHead()) {
                v.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable leftDrawable = ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_device);
                Drawable rightDrawable = parent.getContext().getResources().getDrawable(R.drawable.ic_discover_arrow);
                // Device rows get a device icon on the left and an arrow on the right, each at its
                // intrinsic size.
                v.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
            }
            v.setTag(item);
            v.setOnClickListener(onItemClickListener);
            return v ;
        }

        public void updateList(List<DeviceItemForUI> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        private View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceItemForUI item = (DeviceItemForUI) v.getTag();
                // Taps on group heads do nothing. For a device with live TV support, the device is
                // added as paired, made the current device, sent the fragment's channel value to
                // play, and the activity then moves to the remote; any other device opens the edit
                // screen.
                if(!item.isItemGroupHead()) {
                    if(item.getRokuDevice().supportsLiveTV()) {
                        RokuManager.getInstance().addPairedRokuDevice(item.getRokuDevice());
                        RokuManager.getInstance().setCurrentRokuDeviceId(item.getRokuDevice().getId());
                        RokuManager.getInstance().playProgramOnTTVSupportsLiveTV(mFragment.getLcn());
                        mFragment.getBaseActivity().navigateToRemote();
                    } else {
                        mFragment.gotoDeviceEditScreen(item.getRokuDevice());
                    }
                }
            }
        };
    }
}
