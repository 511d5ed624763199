/*
 * Runs a device discovery screen. Each resume checks for Wi-Fi, shows an animated searching state
 * and asks RokuManager to discover. onDiscoverFinished then picks one of three outcomes: no
 * devices (or no Wi-Fi) shows a more-information panel, one device opens EditDeviceFragment
 * directly, and several are listed through RokuDeviceDiscoverAdapter, whose clicks come back to
 * onRokuDeviceClick. The manager listener is registered in onCreate and removed in onDestroy, so
 * it covers the whole fragment lifetime rather than only the view's.
 */
package tv.accedo.telstratv.ui.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.ui.adapter.RokuDeviceDiscoverAdapter;
import tv.accedo.telstratv.ui.widget.DiscoveryBackgroundDrawable;
import tv.accedo.telstratv.util.NetworkUtil;
import tv.accedo.telstratv.util.PackageUtil;

/**
 * Of the listener methods, only onDiscoverFinished and onRokuDeviceClick do anything here.
 */
public class DiscoverFragment extends BaseFragment implements RokuManager.RokuManagerListener,
        RokuDeviceDiscoverAdapter.RokuDeviceDiscoverListener {

    /**
     * Views switched between the searching, result-list and not-found states by the show methods
     * below.
     */
    private ImageView imageViewDiscover;
    private View layoutDiscovering;
    private View layoutMoreInfo;
    private TextView textViewResultTitle;
    private ListView listViewResultDevices;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Paired with the removal in onDestroy, so every registration made here is undone.
        RokuManager.getInstance().addRokuManagerListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover,
                container, false);

        imageViewDiscover = (ImageView) view.findViewById(R.id.image_discover);
        layoutDiscovering = view.findViewById(R.id.layout_discovering);
        layoutMoreInfo = view.findViewById(R.id.layout_more_info);
        textViewResultTitle = (TextView) view.findViewById(R.id.text_result_title);
        listViewResultDevices = (ListView) view.findViewById(R.id.list_devices);
        Button buttonMoreInfo = (Button) view.findViewById(R.id.btn_more_info);
        // Opens an external product page and records an analytics event for the click.
        buttonMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageUtil.launchBrowserUrl(getActivity(),
                        "https://www.provider.example/tv-movies-music/products/streaming-tv");
                OmnitureManager.trackMoreInfoBtnClicked();
            }
        });

        Button buttonRetry = (Button) view.findViewById(R.id.btn_retry);
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the whole flow again, including the Wi-Fi check.
                startDiscovering();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the title. Each state method sets its own title later.
        getBaseActivity().setTitle("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RokuManager.getInstance().removeRokuManagerListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts discovery, including a return from EditDeviceFragment.
        startDiscovering();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears all menu items before the super call, so this screen shows no inherited actions.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onRokuDeviceClick(int position, RokuDevice rokuDevice) {
        // Picking a device opens EditDeviceFragment with true, the same flow DevicesFragment uses
        // for connect.
        switchContent(EditDeviceFragment.newInstance(rokuDevice, true), true);
    }

    @Override
    public void onDiscoverStarted() {

    }

    @Override
    public void onDiscoverFinished(List<RokuDevice> detectedDevices) {
        // Results that arrive while the fragment is not attached are dropped, because the state
        // methods need the activity.
        if (getActivity() == null) {
            return;
        }
        // A null list, passed by startDiscovering when not on Wi-Fi, is treated like an empty one.
        // For example, 0 devices shows not found, 1 opens it directly and 3 shows the list.
        if (detectedDevices != null && detectedDevices.size() > 0) {
            // A single device is opened directly
            if (detectedDevices.size() == 1) {
                onRokuDeviceClick(0, detectedDevices.get(0));
            } else {
                showDiscoveredDevices(detectedDevices);
            }
        } else {
            showNoDevicesFound();
        }
    }

    @Override
    public void onPairedDevicesChanged(List<RokuDevice> pairedDevices) {

    }

    @Override
    public void onPrivateListeningStarted() {

    }

    @Override
    public void onPrivateListeningStopped() {

    }

    @Override
    public void onPrivateListeningError(String err) {

    }

    private void startDiscovering() {
        // Off Wi-Fi, the result views are hidden and an empty result is reported right away, so
        // the not-found state appears without any discovery.
        if (NetworkUtil.isWifiNetwork(getContext())) {
            Toast.makeText(getActivity(), R.string.pairing_flow_toast_network_check, Toast.LENGTH_SHORT).show();
            showDiscovering();
            RokuManager.getInstance().startDiscover();
        } else {
            textViewResultTitle.setVisibility(View.GONE);
            listViewResultDevices.setVisibility(View.GONE);
            onDiscoverFinished(null);
        }
    }

    private void showDiscovering() {
        // Resets the positions and alpha changed by earlier result animations, so a retry starts
        // from a fully visible searching layout.
        getBaseActivity().setTitle(R.string.discover_title_state_discovering);

        imageViewDiscover.setTranslationY(0 - 0);
        DiscoveryBackgroundDrawable discoveringDrawable =
                DiscoveryBackgroundDrawable.newInstance(getContext());
        // Layers an animated background under the discovering icon. The background animation only
        // runs after start() is called.
        imageViewDiscover.setImageDrawable(new LayerDrawable(new Drawable[]{
                discoveringDrawable, ContextCompat.getDrawable(getContext(),
                R.drawable.ic_discover_discovering_telstratv)
        }));
        discoveringDrawable.start();

        layoutDiscovering.setTranslationX(0);
        layoutDiscovering.setAlpha(1);

        textViewResultTitle.setVisibility(View.GONE);
        layoutMoreInfo.setVisibility(View.GONE);
        listViewResultDevices.setVisibility(View.GONE);
    }

    /**
     * Shows the list of devices after a short delay. The list slides up 400 px and fades in after
     * 400 ms, and the title slides in from the right screen edge.
     */
    private void showDiscoveredDevices(List<RokuDevice> detectedDevices) {
        getBaseActivity().setTitle(R.string.discover_title_state_discovered);

        RokuDeviceDiscoverAdapter adapter = new RokuDeviceDiscoverAdapter(getActivity(), detectedDevices);
        adapter.setRokuDeviceDiscoverListener(this);

        listViewResultDevices.setAdapter(adapter);

        imageViewDiscover.setImageResource(R.drawable.ic_discover_connected);
        if (!isTablet()) {
            // On phones the icon and title move up by 30dp, for example 90 px at density 3.0, to
            // make room for the list.
            int offsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    30, getResources().getDisplayMetrics());
            imageViewDiscover.animate().setStartDelay(400).translationY(0 - offsetY).start();
            textViewResultTitle.animate().setStartDelay(400).translationY(0 - offsetY).start();
        }

        listViewResultDevices.setTranslationY(400);
        listViewResultDevices.setAlpha(0);
        listViewResultDevices.setVisibility(View.VISIBLE);
        listViewResultDevices.animate().setStartDelay(400).translationY(0).alpha(1).start();

        textViewResultTitle.setTranslationX(getDataManager().getDeviceSpec().getScreenWidth());
        textViewResultTitle.setAlpha(0);
        textViewResultTitle.setVisibility(View.VISIBLE);
        textViewResultTitle.animate().translationX(0).alpha(1).start();

        hideLayoutDiscovering();
    }

    private void showNoDevicesFound() {
        // Shows the not-found state. The more-info panel slides up 400 px and fades in, and a
        // no-device analytics event is recorded.
        getBaseActivity().setTitle(R.string.discover_title_state_notfound);

        if (imageViewDiscover != null) {
            imageViewDiscover.setImageResource(R.drawable.ic_discover_notconnected);
        }

        layoutMoreInfo.setTranslationY(400);
        layoutMoreInfo.setAlpha(0);
        layoutMoreInfo.setVisibility(View.VISIBLE);
        layoutMoreInfo.animate().translationY(0).alpha(1).start();

        OmnitureManager.trackNoDeviceFound();

        hideLayoutDiscovering();
    }

    /**
     * Hides the searching layout. Tablets only fade it out; phones also slide it left by the full
     * screen width.
     */
    private void hideLayoutDiscovering() {
        int screenWidth = getDataManager().getDeviceSpec().getScreenWidth();
        if(isTablet()){
            layoutDiscovering.animate().alpha(0).start();
        }
        else {
            layoutDiscovering.animate().translationX(0 - screenWidth).alpha(0).start();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Runs before the default back handling. The super call's result decides whether the back
        // press was consumed.
        RokuManager.getInstance().blockDiscoverFinishCallback();
        return super.onBackPressed();
    }
}
